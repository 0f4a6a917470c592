/*
 * Covers lodging a complaint on ComplainantInfoActivity and reading its status on
 * TrackComplaintActivity. The form is filled through pick, which opens a field's picker dialog and
 * clicks the matching entry, and through fill for the text fields. submit presses the button,
 * waits for the form's progress dialog to close and returns the title of a fresh result dialog, or
 * null when none appeared. What the server received is read from FormServices.complaints, a list
 * that grows with each complaint posted to it. Every check therefore counts from the list's size
 * before the submit.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FormServices;

/** Lodging a complaint on ComplainantInfoActivity and tracking it on TrackComplaintActivity. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    @Before
    public void startServer() {
        standin.StandInServer.start();
    }

    /**
     * Runs tasks pending on the main looper, such as the handling a picker click posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the intent the activity last started, checks its target class and builds that screen
     * from it, so a wrong route fails here.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the field and picks the option in the picker's list. */
    private static void pick(Activity activity, int field, String option) {
        activity.findViewById(field).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Scans every row and clicks each one whose text equals the option; an option not in the
        // list clicks nothing, and the later checks fail.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(option)) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void fill(Activity activity, String ref, String mobile, String name, String place) {
        ((EditText) activity.findViewById(R.id.edt_consumer_referenceNo_value)).setText(ref);
        ((EditText) activity.findViewById(R.id.edt_complainant_mobileno_value)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edt_complainantName_value)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_nearestplace_value)).setText(place);
        ((EditText) activity.findViewById(R.id.edt_complaint_details)).setText("No power since morning");
    }

    /** Submits and waits for the task's answer; returns the latest dialog's title, or null. */
    private static CharSequence submit(ComplainantInfoActivity activity) {
        // The dialog that was latest before the click is kept, so a stale dialog is not taken as
        // this submit's answer.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_submit).performClick();
        // The wait ends once the progress dialog shown during the request is no longer showing,
        // whatever the outcome.
        TestSupport.await(() -> !activity.progressDialog.isShowing());
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null when no new dialog appeared, when the latest is the progress dialog itself,
        // or when it is already dismissed; otherwise returns the alert dialog's title.
        return latest == before || latest == activity.progressDialog || !latest.isShowing()
                ? null : shadowOf((android.app.AlertDialog) latest).getTitle();
    }

    private static String status(TrackComplaintActivity track, String ticket) {
        ((EditText) track.findViewById(R.id.edt_track_ticket_no)).setText(ticket);
        TextView status = track.findViewById(R.id.tv_track_status);
        track.findViewById(R.id.btn_track_submit).performClick();
        // The status view holds a "Please wait" text while the request runs; the wait ends when
        // any other text replaces it.
        TestSupport.await(() -> !status.getText().toString().startsWith("Please wait"));
        return status.getText().toString();
    }

    @Test
    public void lodgeWithPictureThenTrack() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_complaints).performClick();
        ComplaintsActivity menu = follow(main, ComplaintsActivity.class);
        menu.findViewById(R.id.btn_lodgeacomplaint).performClick();
        ComplainantInfoActivity form = follow(menu, ComplainantInfoActivity.class);
        // Picker entries are a number, a dash and a label; the number is what the post carries as
        // cat_id and type_id, checked below as "1" and "9".
        pick(form, R.id.spinner_complaint_category, "1 -Line Complaints");
        pick(form, R.id.spinner_complaint_type, "9 -Additional Feeder");
        fill(form, "04111234567801", "03001234567", "Ali Raza", "Main Market");

        form.findViewById(R.id.btn_choose_Image).performClick();
        // The content request is wrapped in a chooser, and EXTRA_INTENT holds the request itself.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // Robolectric's MediaStore.Images.Media.getBitmap answers any Uri with a 100x100 bitmap.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Feeding the result back makes the form load the picture and relabel the button as a
        // remove action.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("REMOVE PICTURE", ((TextView) form.findViewById(R.id.btn_choose_Image)).getText().toString());

        int before = FormServices.complaints.size();
        // The submit adds exactly one entry, found at the old size as index.
        String title = submit(form).toString();
        JSONObject posted = FormServices.complaints.get(before);
        assertEquals(before + 1, FormServices.complaints.size());
        assertEquals("04111234567801", posted.getString("ref_no"));
        // The mobile number's leading 0 is sent as 92, so 03001234567 becomes 923001234567.
        assertEquals("923001234567", posted.getString("mobile"));
        assertEquals("1", posted.getString("cat_id"));
        assertEquals("9", posted.getString("type_id"));
        // A picture of 400000 bytes or less is sent unscaled, as JPEG.
        byte[] jpeg = Base64.decode(posted.getString("complaintimage"), Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, sent.getWidth());
        assertEquals(100, sent.getHeight());

        // The form stores the new ticket in the "Ref_Loadshedding" preferences under TICKET_NO,
        // and the tracking screen opened later shows it already filled in.
        String ticket = form.getSharedPreferences("Ref_Loadshedding", Context.MODE_PRIVATE).getString("TICKET_NO", "");
        // Ten digits starting with 25.
        assertTrue(ticket.matches("25\\d{8}"));
        assertEquals("Tracking ID: " + ticket, title);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        follow(form, DashboardActivity.class);

        ComplaintsActivity again = Robolectric.setupActivity(ComplaintsActivity.class);
        again.findViewById(R.id.btn_trackacomplaint).performClick();
        TrackComplaintActivity track = follow(again, TrackComplaintActivity.class);
        assertEquals(ticket, ((EditText) track.findViewById(R.id.edt_track_ticket_no)).getText().toString());
        String shown = status(track, ticket);
        assertTrue(shown, shown.contains("Tracking ID: " + ticket));
        assertTrue(shown, shown.contains("Type: Additional Feeder"));
        assertTrue(shown, shown.contains("Status: Registered and forwarded to the sub-division office"));
    }

    @Test
    public void formChecksStopTheSubmit() {
        ComplainantInfoActivity form = Robolectric.setupActivity(ComplainantInfoActivity.class);
        int before = FormServices.complaints.size();
        // Checks run in order: category first, then type, then the text fields; each missing item
        // stops the submit with its own toast.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please first select complaint category", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.spinner_complaint_category, "2 -Non-Line Complaint");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please first select complaint type", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.spinner_complaint_type, "24-Electricity Theft");
        // Each row breaks one rule: a 13-character reference, a 10-digit mobile number, a name of
        // only a space, and an empty nearest place.
        String[][] incomplete = {
                {"0411123456780", "03001234567", "Ali", "Market"},
                {"04111234567801", "0300123456", "Ali", "Market"},
                {"04111234567801", "03001234567", " ", "Market"},
                {"04111234567801", "03001234567", "Ali", ""}};
        for (String[] fields : incomplete) {
            // Clearing toasts makes each assertion read the toast from this click.
            ShadowToast.reset();
            fill(form, fields[0], fields[1], fields[2], fields[3]);
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals("Please first fill all the fields.", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits reached the server.
        assertEquals(before, FormServices.complaints.size());
    }

    @Test
    public void refusedSubmissionsThenASecondSubmitSucceeds() throws Exception {
        ComplainantInfoActivity form = Robolectric.setupActivity(ComplainantInfoActivity.class);
        pick(form, R.id.spinner_complaint_category, "3 -Leads/Requests");
        pick(form, R.id.spinner_complaint_type, "42-New Connection");
        fill(form, "99999999999999", "03211234567", "Sana", "Civil Lines");
        int before = FormServices.complaints.size();
        // An unknown reference gets a dialog and no complaint is posted, so the reference is
        // checked before the complaint is sent.
        assertEquals("Incorrect Reference No.", submit(form).toString());
        assertEquals(before, FormServices.complaints.size());

        // The server refuses a type outside the category.
        fill(form, "07121234567802", "03211234567", "Sana", "Civil Lines");
        ((TextView) form.findViewById(R.id.spinner_complaint_type)).setText("24-Electricity Theft");
        // The type text was set directly, bypassing the picker; the complaint is still posted with
        // type 24, and the server answers "Sorry!".
        assertEquals("Sorry!", submit(form).toString());
        assertEquals("24", FormServices.complaints.get(before).getString("type_id"));
        // With no picture chosen, the image field is sent as an empty string.
        assertEquals("", FormServices.complaints.get(before).getString("complaintimage"));

        // A second submit from the same screen still checks the reference number first.
        pick(form, R.id.spinner_complaint_type, "42-New Connection");
        // After a refusal the same form submits again, and this post is the second new entry.
        assertTrue(submit(form).toString().startsWith("Tracking ID: "));
        assertEquals("42", FormServices.complaints.get(before + 1).getString("type_id"));

        // A consumer service that does not answer ends in a toast.
        form.endpointUrl = "http://127.0.0.1:9/complaints/consumer?ref_no=";
        ShadowToast.reset();
        submit(form);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Complaint not registered."));
        // The failed lookup posts nothing, so the count stays at the two entries added above.
        assertEquals(before + 2, FormServices.complaints.size());
    }

    @Test
    public void unknownTicketIsReported() {
        ComplainantInfoActivity form = Robolectric.setupActivity(ComplainantInfoActivity.class);
        // The form's own track button opens the tracking screen.
        form.findViewById(R.id.btn_track_complaint1).performClick();
        TrackComplaintActivity track = follow(form, TrackComplaintActivity.class);
        assertEquals("", ((EditText) track.findViewById(R.id.edt_track_ticket_no)).getText().toString());
        // An unknown ticket ends with a not-found text in the status view rather than a toast.
        assertEquals("Complaint not found. Please check the tracking ID.", status(track, "1234567890"));
    }
}
