/*
 * Robolectric tests of the theft report screen opened from MainActivity's button, with
 * StandInServer answering. open dismisses the loading dialog with Back, pickLesco takes the first
 * company from the spinner's dialog list, fill sets the five text fields, attach answers the
 * chooser a button starts, and submit waits for a new toast. Sent reports are read from
 * FormServices.theftReports, always measured against its size before submitting rather than from
 * zero. The second test takes LESCO's code out of the server's form data through
 * TestSupport.standInForms and puts it back in a finally block.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import b5.LoadingDialog;
import standin.FormServices;
import standin.StandInServer;

/** Reporting electricity theft: the form, its attachments, the server's answer and the checks. */
@RunWith(RobolectricTestRunner.class)
public class TheftReportTest {

    /**
     * The toast expected whenever one of the compulsory fields is empty or blank.
     */
    private static final String COMPULSORY = "Please first fill all compulsory fields.";

    @Before
    public void startServer() {
        StandInServer.start();
    }

    /** Opens the screen from MainActivity's button and dismisses its loading dialog as a user does. */
    private static ThefReportingActivity open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_report_theft).performClick();
        ThefReportingActivity activity = Robolectric.buildActivity(ThefReportingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Back on the dialog closes it the way a user does; idling the looper lets the dismissal
        // finish before isShowing is checked.
        loading.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        return activity;
    }

    private static void pickLesco(ThefReportingActivity activity) {
        activity.findViewById(R.id.spinner_company).performClick();
        // Clicking the spinner shows an AppCompat dialog whose first list item is "01- LESCO".
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01- LESCO", ((TextView) activity.findViewById(R.id.spinner_company)).getText().toString());
    }

    private static void fill(ThefReportingActivity activity, String name, String address1, String address2,
                             String city, String details) {
        // ids and values are parallel arrays, so field i gets value i; every field is set again on
        // each call.
        int[] ids = {R.id.edt_complainantName_value, R.id.edt_address1_value, R.id.edt_address2_value,
                R.id.edt_city_value, R.id.edt_complaint_details};
        String[] values = {name, address1, address2, city, details};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Taps submit and answers the toast it shows, waiting for one when the report is sent. */
    private static String submit(ThefReportingActivity activity) {
        // The count is read before the click, so only a toast raised by this submission ends the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a file in the chooser that the button opens. */
    private static void attach(ThefReportingActivity activity, int button, Uri uri) {
        activity.findViewById(button).performClick();
        // Hands RESULT_OK with the Uri as data back against the very intent the button started, so
        // the activity's result handler sees its own request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(uri));
    }

    private static Bitmap decode(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null for data that is not an image, so a bad attachment makes
        // the later getWidth throw.
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void reportWithPictureAndVideoReachesServer() {
        ThefReportingActivity activity = open();
        pickLesco(activity);
        attach(activity, R.id.btn_choose_Image, Uri.parse("content://media/external/images/media/7"));

        // A video in the gallery (Robolectric's media provider gives its file path), whose middle
        // frame makes the thumbnail.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "theft.mp4");
        // Inserting a row gives the video a content Uri that getFilePathFromUri can turn into a
        // file path, and the metadata below is registered under that path.
        Uri video = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path = activity.getFilePathFromUri(video);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame sits at 1,000,000 microseconds, one second, the middle of the 2000 ms
        // duration, which is where the thumbnail is taken.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, frame);
        attach(activity, R.id.btn_choose_Video, video);
        // The button text switches to "REMOVE VIDEO" once a video is attached.
        assertEquals("REMOVE VIDEO", ((Button) activity.findViewById(R.id.btn_choose_Video)).getText().toString());

        // The blank name must reach the server as "Unknown" and the empty second address as
        // "Nill".
        fill(activity, " ", "12 Mall Road", "", "Lahore", "Hooked line at pole 14");
        int before = FormServices.theftReports.size();
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits until the progress dialog is no longer the latest one, meaning the server's answer
        // has been shown.
        TestSupport.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        Map<String, String> report = FormServices.theftReports.get(before);
        // LESCO's entry must be sent as disco code "11000".
        assertEquals("11000", report.get("disco"));
        assertEquals("Unknown", report.get("name"));
        assertEquals("12 Mall Road", report.get("address1"));
        assertEquals("Nill", report.get("address2"));
        assertEquals("Lahore", report.get("city"));
        assertEquals("Hooked line at pole 14", report.get("complaint_detail"));
        assertTrue(decode(report.get("theftimage1")).getWidth() > 0);
        // Only one picture was attached, so the second image slot is sent as "NILL".
        assertEquals("NILL", report.get("theftimage2"));
        assertNotEquals("NILL", report.get("theftimage"));
        Bitmap thumbnail = decode(report.get("theftimage"));
        assertEquals(320, thumbnail.getWidth());
        // The thumbnail's width and red centre pixel show it came from the registered frame.
        assertTrue(Color.red(thumbnail.getPixel(160, 120)) > 200);

        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your complaint submitted successfully!", shadowOf(success).getTitle().toString());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the success dialog moves to DashboardActivity and finishes the report screen.
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksFieldsServerRefusalAndNetwork() throws Exception {
        ThefReportingActivity activity = open();
        // a video that the gallery has no row for is not attached
        attach(activity, R.id.btn_choose_Video, Uri.parse("content://media/external/video/media/999"));
        assertEquals("ATTACH VIDEO", ((Button) activity.findViewById(R.id.btn_choose_Video)).getText().toString());
        int before = FormServices.theftReports.size();
        // With no company chosen, the company check comes before any field check.
        assertEquals("Please first select company", submit(activity));
        pickLesco(activity);
        // Each of these three fills leaves one compulsory field empty or blank: first address,
        // city, then details; the second address stays empty throughout, so it is not compulsory.
        fill(activity, "Ali", "", "", "Lahore", "Hooked line");
        assertEquals(COMPULSORY, submit(activity));
        fill(activity, "Ali", "12 Mall Road", "", " ", "Hooked line");
        assertEquals(COMPULSORY, submit(activity));
        fill(activity, "Ali", "12 Mall Road", "", "Lahore", "");
        assertEquals(COMPULSORY, submit(activity));
        // None of the refused attempts reached the server.
        assertEquals(before, FormServices.theftReports.size());

        // The server refuses a report once it no longer knows LESCO's code.
        fill(activity, "Ali", "12 Mall Road", "", "Lahore", "Hooked line");
        JSONObject discos = TestSupport.standInForms().getJSONObject("discos");
        // Removing "11" makes the server refuse the report; the finally block restores it so later
        // tests still see LESCO.
        Object lesco = discos.remove("11");
        try {
            assertEquals("Sorry! Complaint not registered. Please try again", submit(activity));
        } finally {
            discos.put("11", lesco);
        }
        // The refused report is still recorded by the server, so the count rises by one.
        assertEquals(before + 1, FormServices.theftReports.size());

        TestSupport.networkOff();
        assertEquals("Internet connection failed. Please try again.", submit(activity));
        // Offline, the report is refused before sending, so the count stays the same.
        assertEquals(before + 1, FormServices.theftReports.size());
    }
}
