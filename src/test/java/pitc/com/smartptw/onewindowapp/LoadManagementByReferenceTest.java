/*
 * Robolectric tests that drive the reference-number load-shedding screen end to end against
 * StandInServer, which is started before each test. A submission types a number into edt_refNo1
 * and clicks submit. awaitNext then runs the main looper until the screen starts its next
 * activity, and that intent builds LoadSheddingInfoActivity, whose next-day, graph and back
 * buttons are followed in turn. Refusals go through toastAfter, which waits for a new toast and
 * checks that the screen stayed put with no progress dialog left showing.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ui.LoadSheddingGraphFragment;
import ui.MaintenanceRow;

/** Load management by reference number, against the stand-in server's data file. */
@RunWith(RobolectricTestRunner.class)
public class LoadManagementByReferenceTest {

    // LHR101's minutes off per hour (standin-data.json): today up to the current hour.
    private static final int[] OUTAGES = {0, 0, 60, 60, 0, 0, 0, 30, 0, 0, 0, 0, 60, 45, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0};

    @Before
    public void startServer() {
        standin.StandInServer.start();
    }

    /** Opens the screen from MainActivity's button. */
    private static Ref_LoadSheddingInfo openFromMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_loadManagement).performClick();
        // Robolectric records a started activity but does not launch it, so the intent is taken
        // from MainActivity's shadow and the screen is built from it by hand.
        return Robolectric.buildActivity(Ref_LoadSheddingInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the same screen so callers can pass it straight to awaitNext; the answer is not
     * waited for here.
     */
    private static Ref_LoadSheddingInfo submit(Ref_LoadSheddingInfo screen, String refNo) {
        ((TextView) screen.findViewById(R.id.edt_refNo1)).setText(refNo);
        screen.findViewById(R.id.btn_ref_submit).performClick();
        return screen;
    }

    /**
     * Builds the screen directly, for cases that do not need the path through MainActivity.
     */
    private static Ref_LoadSheddingInfo submit(String refNo) {
        return submit(Robolectric.setupActivity(Ref_LoadSheddingInfo.class), refNo);
    }

    private static Intent awaitNext(Activity activity) {
        // A one-element array lets the lambda keep the intent it finds, since a lambda can only
        // capture effectively final locals and getNextStartedActivity hands each intent out only
        // once.
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String toastAfter(String refNo) {
        // The count is read before submitting, so only a toast raised by this submission ends the
        // wait.
        int before = ShadowToast.shownToastCount();
        Ref_LoadSheddingInfo screen = submit(refNo);
        TestSupport.await(() -> ShadowToast.shownToastCount() > before);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        Dialog progress = ShadowDialog.getLatestDialog();
        // Passes whether the progress dialog was never created or was dismissed again.
        assertTrue(progress == null || !progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static Object item(Activity activity, int list, int position) {
        return ((ListView) activity.findViewById(list)).getAdapter().getItem(position);
    }

    @Test
    public void referenceNumberOpensScheduleNextDayAndGraph() {
        Ref_LoadSheddingInfo screen = submit(openFromMain(), "04111234567801");
        Intent shown = awaitNext(screen);
        assertEquals(LoadSheddingInfoActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        LoadSheddingInfoActivity info = Robolectric.buildActivity(LoadSheddingInfoActivity.class, shown).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.tv_lsi_consumer)).getText().toString().contains("MUHAMMAD ASLAM"));
        String feeder = ((TextView) info.findViewById(R.id.tv_lsi_feeder)).getText().toString();
        assertTrue(feeder, feeder.startsWith("Grid: GULBERG\nFeeder: LHR101-GULBERG PARK\nCategory: I\nLoss: 8.40%"));
        // Planned OFF: hours 2, 3, 12, 13 by the plan, 16 by today's maintenance; actual minutes up to now.
        int minutes = 0;
        // Sums OUTAGES from hour 0 through the Current_Hour extra inclusive; at hour 13 that is
        // 60+60+30+60+45 = 255 minutes, expected as "4:15" (minutes are not zero-padded, so 5
        // minutes reads "0:5").
        for (int h = 0; h <= Integer.parseInt(shown.getStringExtra("Current_Hour")); h++) {
            minutes += OUTAGES[h];
        }
        assertEquals("Total planned load shedding: 5 hours\nTotal actual load shedding: " + minutes / 60 + ":" + minutes % 60,
                ((TextView) info.findViewById(R.id.tv_lsi_totals)).getText().toString());
        // The positions checked below put today's hour h at h+1 and yesterday's at h+26, e.g.
        // yesterday's 09:00 at 35.
        assertEquals(50, ((ListView) info.findViewById(R.id.lv_lsi_hours)).getAdapter().getCount());
        assertTrue(((String) item(info, R.id.lv_lsi_hours, 1)).startsWith("00:00-01:00   ON / 0"));
        assertTrue(((String) item(info, R.id.lv_lsi_hours, 3)).startsWith("02:00-03:00   OFF / "));
        assertTrue(((String) item(info, R.id.lv_lsi_hours, 17)).startsWith("16:00-17:00   OFF / "));
        // Yesterday: hour 9 OFF by its maintenance, hour 7 ON with 30 minutes off.
        assertEquals("09:00-10:00   OFF / 0", item(info, R.id.lv_lsi_hours, 35));
        assertEquals("07:00-08:00   ON / 30", item(info, R.id.lv_lsi_hours, 33));

        info.findViewById(R.id.btn_lsi_next_day).performClick();
        NextDayMaintenanceActivity nextDay = Robolectric.buildActivity(NextDayMaintenanceActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ListAdapter rows = ((ListView) nextDay.findViewById(R.id.maintenance_listView)).getAdapter();
        // Each row holds two hours, hour i in its first columns and hour i+12 in its second, so 12
        // rows cover the day.
        assertEquals(12, rows.getCount());
        // Tomorrow: maintenance at 8-10, the plan OFF at 2, 3, 12, 13.
        String[] expected = {"ON", "ON", "OFF", "OFF", "ON", "ON", "ON", "ON", "OFF", "OFF", "OFF", "ON",
                "OFF", "OFF", "ON", "ON", "ON", "ON", "ON", "ON", "ON", "ON", "ON", "ON"};
        for (int i = 0; i < 12; i++) {
            MaintenanceRow row = (MaintenanceRow) rows.getItem(i);
            assertEquals(String.format("%02d:00-%02d:00", i, i + 1), row.interval1);
            // Row i pairs expected[i] with expected[i+12]; row 0 must read "ON/OFF" because hour
            // 12 is off.
            assertEquals(expected[i] + "/" + expected[i + 12], row.status1 + "/" + row.status2);
        }

        info.findViewById(R.id.btn_lsi_graph).performClick();
        ActivityController<LoadSheddingGraphActivity> graph = Robolectric.buildActivity(LoadSheddingGraphActivity.class,
                shadowOf(info).getNextStartedActivity()).setup();
        LoadSheddingGraphFragment fragment = (LoadSheddingGraphFragment)
                graph.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The graph page is chosen by the feeder code of the submitted reference.
        assertTrue(shadowOf(fragment.webView).getLastLoadedUrl().endsWith("?feeder_code=LHR101"));
        // a rotation keeps one graph
        assertEquals(1, graph.recreate().get().getSupportFragmentManager().getFragments().size());

        // Back returns to the reference screen, which offers the number again.
        info.findViewById(R.id.btn_lsi_back).performClick();
        assertTrue(info.isFinishing());
        // The reference screen is built from the intent that Back started, and it must show the
        // last number and offer it among its suggestions.
        AutoCompleteTextView again = (AutoCompleteTextView) Robolectric.buildActivity(Ref_LoadSheddingInfo.class,
                shadowOf(info).getNextStartedActivity()).setup().get().findViewById(R.id.edt_refNo1);
        assertEquals("04111234567801", again.getText().toString());
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            offered.add(again.getAdapter().getItem(i));
        }
        // offered.toString() becomes the failure message, so a miss shows every suggestion.
        assertTrue(offered.toString(), offered.contains("04111234567801"));
    }

    @Test
    public void discoWithoutHourLabelsGetsFixedLabels() {
        Intent shown = awaitNext(submit("09131234567803"));
        String[] labels = shown.getStringArrayExtra("Interval");
        // This number's company gets fixed 12-hour labels without AM or PM: positions 0 and 12
        // both read "12:00", 11 and 23 "11:00".
        assertEquals("12:00 01:00 11:00 12:00 01:00 11:00", String.join(" ", labels[0], labels[1], labels[11],
                labels[12], labels[13], labels[23]));
        LoadSheddingInfoActivity info = Robolectric.buildActivity(LoadSheddingInfoActivity.class, shown).setup().get();
        // With such labels a row shows only the hour's start, e.g. "09:00" for hour 9 at position
        // 10.
        assertTrue(((String) item(info, R.id.lv_lsi_hours, 10)).startsWith("09:00   OFF / "));
    }

    @Test
    public void shortNumberAndNoNetworkAreRefused() {
        // Thirteen digits, one short of the fourteen in the accepted numbers, so the number is
        // refused.
        assertEquals("Please Enter Corrent Reference No.", toastAfter("0411123456780"));
        TestSupport.networkOff();
        // With no active network the same fourteen-digit number that succeeds elsewhere is
        // refused.
        assertEquals("Internet Connection Failed.", toastAfter("04111234567801"));
    }

    @Test
    public void unknownNumberFeederOrPlanSaysDataNotFound() {
        // The first two numbers share one message; the third, named for a missing plan, gets its
        // own text.
        assertEquals("Sorry! Data Not Found. Please try again", toastAfter("99999999999999"));
        assertEquals("Sorry! Data Not Found. Please try again", toastAfter("06111234567806"));
        assertEquals("Data Not Found. (Planned)", toastAfter("05121234567805"));
    }
}
