/*
 * Robolectric tests of MainActivity's home screen. Setup must create the action bar title and
 * schedule a daily repeating broadcast alarm. Each button must start its own screen and finish the
 * home screen, the network-checked buttons must stay put with a toast when offline, and Back must
 * ask before finishing. next turns the next started intent into a class, or null when nothing was
 * started or the intent names no component.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The home screen job: title view, the daily alarm, the buttons and the exit question. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Class<?> next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when the intent names no component, so an assertEquals against a screen class
        // fails instead of throwing.
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so a missing class fails the test without a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void opensWithTitleViewAndDailyAlarm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.tv_title));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm fires at 06:05 local time and repeats every INTERVAL_DAY.
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger may not lie in the past beyond a one-second margin, so after 06:05 it must
        // point to tomorrow's 06:05.
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() - 1000);
        // The alarm's PendingIntent keeps the broadcast it will send, whose action is checked.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("pitc.onewindowapp.action.DISPLAY_NOTIFICATION", broadcast.getAction());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        int[] buttons = {R.id.btn_loadManagement, R.id.btn_billingInfo, R.id.btn_complaints,
                R.id.btn_bill_estimator, R.id.btn_report_theft, R.id.btn_newConnection, R.id.tv_intro};
        Class<?>[] screens = {Ref_LoadSheddingInfo.class, Ref_BillingInfo.class, ComplaintsActivity.class,
                BillEstimatorActivity.class, ThefReportingActivity.class,
                NewConnectionApplicationActivity.class, InformationActivity.class};
        // buttons and screens are parallel arrays; a fresh activity is set up each time because
        // every successful click finishes it.
        for (int i = 0; i < buttons.length; i++) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], next(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutNetworkOnlyTheUncheckedButtonsOpen() {
        TestSupport.networkOff();
        int[] checked = {R.id.btn_loadManagement, R.id.btn_complaints, R.id.btn_report_theft, R.id.btn_newConnection};
        for (int id : checked) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            activity.findViewById(id).performClick();
            assertNull(next(activity));
            assertFalse(activity.isFinishing());
            // Compared in lower case so the check holds whatever capitalisation the toast uses.
            assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("internet connection"));
        }
        // The billing button is not network-checked and still opens its screen offline.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_billingInfo).performClick();
        assertEquals(Ref_BillingInfo.class, next(activity));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Really Exit?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the button click posted, so the finishing check
        // sees its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A second Back shows a new dialog, so it is looked up again before Yes is clicked.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
