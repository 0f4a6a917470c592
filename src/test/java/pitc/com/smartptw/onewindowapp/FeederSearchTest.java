/*
 * Exercises the load-management search. Ref_LoadSheddingInfo picks a search type and fills its
 * field; an accepted search finishes that screen and starts Ref_searchBy_Act. Each result row
 * there starts LoadSheddingInfoActivity for the chosen feeder. refused checks a search that stays
 * on its screen with a toast, next waits for an accepted step and checks that the caller finished,
 * and codes reads the feeder codes in the results list. The results screen can also search again
 * in place, through its own Spinner instead of the picker dialog.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import common.FeederRow;

/** Load management by feeder search: the search form's checks, the results, a search again, a schedule. */
@RunWith(RobolectricTestRunner.class)
public class FeederSearchTest {

    private static final String NOT_FOUND = "Sorry! Data not found. Please try again.";

    @Before
    public void startServer() {
        standin.StandInServer.start();
    }

    /**
     * Runs tasks pending on the main looper, such as what a picker click posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search by type picker and chooses the option at that index (0 code .. 3 city). */
    private static void pick(Ref_LoadSheddingInfo a, int index) {
        a.findViewById(R.id.tv_searchBy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        // Idling lets the chosen option take effect before any text is typed.
        idle();
    }

    private static void type(Activity a, int field, String text) {
        ((TextView) a.findViewById(field)).setText(text);
    }

    /** Taps search and expects the toast, on the same screen. */
    private static void refused(Activity a, String toast) {
        // Clearing toasts first makes the wait below end only on this click's toast.
        ShadowToast.reset();
        a.findViewById(R.id.btn_search_submit).performClick();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Nothing was started, and the screen stays open.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /** Waits for the next screen's intent, after a search or a tapped row. */
    private static Intent next(Activity a, Class<?> screen) {
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // An accepted step finishes the screen it leaves.
        assertTrue(a.isFinishing());
        return intent;
    }

    private static String codes(Ref_searchBy_Act a) {
        ListView list = a.findViewById(R.id.listview_feederslist);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Codes are joined with single spaces and trimmed, for example "LHR101 GRW201" for two
            // rows.
            codes.append(((FeederRow) list.getAdapter().getItem(i)).code).append(' ');
        }
        return codes.toString().trim();
    }

    @Test
    public void feederNameSearchFromHomeOpensTheChosenFeedersSchedule() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_loadManagement).performClick();
        Ref_LoadSheddingInfo a = Robolectric.buildActivity(Ref_LoadSheddingInfo.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        pick(a, 1);
        type(a, R.id.edt_feederName, "park");
        a.findViewById(R.id.btn_search_submit).performClick();

        Ref_searchBy_Act results = Robolectric.buildActivity(Ref_searchBy_Act.class,
                next(a, Ref_searchBy_Act.class)).setup().get();
        // The query is echoed back in quotes as typed, lowercase included.
        assertEquals("Search Results for \"park\"",
                ((TextView) results.findViewById(R.id.tv_searchResults)).getText().toString());
        assertEquals("LHR101 GRW201", codes(results));

        ListView list = results.findViewById(R.id.listview_feederslist);
        // Row 1 is GRW201, so the schedule opens for that feeder.
        list.performItemClick(null, 1, 1);
        Intent schedule = next(results, LoadSheddingInfoActivity.class);
        assertEquals("GRW201-SATELLITE PARK", schedule.getStringExtra("feeder"));
        assertEquals("GEPCO", schedule.getStringExtra("User_ReferenceNo"));
        LoadSheddingInfoActivity info = Robolectric.buildActivity(LoadSheddingInfoActivity.class, schedule).setup().get();
        String feeder = ((TextView) info.findViewById(R.id.tv_lsi_feeder)).getText().toString();
        // The header lists grid, feeder and category on separate lines.
        assertTrue(feeder, feeder.startsWith("Grid: CIVIL LINES\nFeeder: GRW201-SATELLITE PARK\nCategory: III"));
    }

    @Test
    public void aScheduleAfterAnotherFeedersCountsOnlyItsOwnHours() {
        Ref_LoadSheddingInfo a = Robolectric.setupActivity(Ref_LoadSheddingInfo.class);
        pick(a, 2);
        type(a, R.id.edt_gridName, "civil lines");
        a.findViewById(R.id.btn_search_submit).performClick();
        Intent found = next(a, Ref_searchBy_Act.class);
        Ref_searchBy_Act results = Robolectric.buildActivity(Ref_searchBy_Act.class, found).setup().get();
        assertEquals("GRW201 GRW202", codes(results));
        ListView list = results.findViewById(R.id.listview_feederslist);

        ShadowToast.reset();
        // Row 1, GRW202, has no planned data, so a toast shows and no screen starts; row 0 then
        // opens normally.
        list.performItemClick(null, 1, 1);
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Data Not Found. (Planned)", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        Intent after = next(results, LoadSheddingInfoActivity.class);

        // The same feeder's schedule reached directly.
        Ref_searchBy_Act again = Robolectric.buildActivity(Ref_searchBy_Act.class, found).setup().get();
        ((ListView) again.findViewById(R.id.listview_feederslist)).performItemClick(null, 0, 0);
        Intent direct = next(again, LoadSheddingInfoActivity.class);
        // The actual total after the other feeder's failed attempt must equal the total reached
        // directly, so no hours from GRW202 are added to GRW201's.
        assertEquals(direct.getStringExtra("Total_Actual_Loadshedding_Time"), after.getStringExtra("Total_Actual_Loadshedding_Time"));
        assertEquals("5", after.getStringExtra("Total_Planned_Loadshedding_Time "));
    }

    @Test
    public void searchFormChecksNoMatchAndNoServer() {
        Ref_LoadSheddingInfo a = Robolectric.setupActivity(Ref_LoadSheddingInfo.class);
        pick(a, 0);
        // A five-character code is refused as incorrect.
        type(a, R.id.edt_feederCode, "LHR10");
        refused(a, "Enter Correct Feeder Code First");
        // Switching type without typing leaves the new field empty, so each type shows its own
        // empty-field toast.
        pick(a, 1);
        refused(a, "Enter Feeder Name First");
        pick(a, 2);
        refused(a, "Enter Grid Name First");
        pick(a, 3);
        refused(a, "Enter City Name First");

        // A server that does not answer (the first search here): every connection goes through a
        // proxy that refuses it.
        ProxySelector system = ProxySelector.getDefault();
        // The selector sends every URI through an HTTP proxy at loopback port 1, so connections
        // fail and the search ends in the not-found toast.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            pick(a, 0);
            type(a, R.id.edt_feederCode, "LHR101");
            refused(a, NOT_FOUND);
        } finally {
            // The default selector is restored in finally, so later searches connect normally even
            // if the check failed.
            ProxySelector.setDefault(system);
        }

        pick(a, 3);
        type(a, R.id.edt_cityName, "Karachi");
        // A city with no feeders gives the same not-found toast as a failed connection.
        refused(a, NOT_FOUND);
    }

    @Test
    public void searchAgainFromTheResults() {
        // Started with an empty search array, the results screen opens with no rows.
        Intent found = new Intent().putExtra("JSON_STRING", "{\"search\":[]}");
        Ref_searchBy_Act a = Robolectric.buildActivity(Ref_searchBy_Act.class, found).setup().get();
        Spinner searchBy = a.findViewById(R.id.search_by);
        // Spinner positions differ from the picker's: here 3 selects grid name and 4 selects city.
        searchBy.setSelection(3);
        idle();
        refused(a, "Enter Grid Name First");

        type(a, R.id.edt_gridName, "gulberg");
        a.findViewById(R.id.btn_search_submit).performClick();
        // The wait ends when the submit button stops being visible; the list is then read for the
        // new results.
        TestSupport.await(() -> a.findViewById(R.id.btn_search_submit).getVisibility() != View.VISIBLE);
        assertEquals("LHR101 LHR102", codes(a));
        assertEquals("Search Results for \"gulberg\"",
                ((TextView) a.findViewById(R.id.tv_searchResults)).getText().toString());

        searchBy.setSelection(4);
        idle();
        type(a, R.id.edt_cityName, "Karachi");
        // A search again with no matches leaves the screen open with a toast.
        refused(a, NOT_FOUND);
    }
}
