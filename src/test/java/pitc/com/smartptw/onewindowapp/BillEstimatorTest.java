/*
 * Drives BillEstimatorActivity under Robolectric by picking the connection type and meter phase
 * from their dialog lists, typing units and tapping calculate. Form errors are checked through the
 * toast they show, with no screen started. Successful runs wait for the intent to
 * BillEstimatorResponseActivity and compare its extras with worked totals. One run also builds
 * that screen from the intent to check its texts and its back button.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bill estimator: the form's checks per connection type and the server's estimate. */
@RunWith(RobolectricTestRunner.class)
public class BillEstimatorTest {

    @Before
    public void startServer() {
        // Runs before each test, so every calculate request has a server to answer it.
        standin.StandInServer.start();
    }

    private static BillEstimatorActivity open() {
        return Robolectric.setupActivity(BillEstimatorActivity.class);
    }

    /** Taps a picker field and chooses the option at that index. */
    private static void pick(BillEstimatorActivity a, int field, int index) {
        a.findViewById(field).performClick();
        // Each picker field opens an AlertDialog list. The index is the option's position and is
        // passed as both the position and the id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        // Runs the work the click posted, so the choice is applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(BillEstimatorActivity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static boolean shown(BillEstimatorActivity a, int layout) {
        return a.findViewById(layout).getVisibility() == View.VISIBLE;
    }

    /** Taps calculate and expects the toast, with no request sent. */
    private static void refused(BillEstimatorActivity a, String toast) {
        a.findViewById(R.id.btn_calculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A null here shows that calculate started no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Taps calculate and waits for the estimate screen's intent. */
    private static Intent calculate(BillEstimatorActivity a) {
        a.findViewById(R.id.btn_calculate).performClick();
        // The request runs off the main thread, so the test polls until the activity has started
        // its next screen.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BillEstimatorResponseActivity.class.getName(), next.getComponent().getClassName());
        // A successful calculation starts the estimate screen and finishes the estimator.
        assertTrue(a.isFinishing());
        return next;
    }

    @Test
    public void domesticSinglePhaseEstimateFromHome() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_bill_estimator).performClick();
        // Builds the estimator from the intent MainActivity started, which shows that the home
        // button leads here.
        BillEstimatorActivity a = Robolectric.buildActivity(BillEstimatorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Connection type index 0 hides both the peak units field and the load field.
        pick(a, R.id.spinner_connection_type, 0);
        assertFalse(shown(a, R.id.textInputLayout_peak_units));
        assertFalse(shown(a, R.id.textInputLayout_loadinKWH));
        pick(a, R.id.spinner_meterphase, 0);
        assertEquals("SINGLE PHASE", ((TextView) a.findViewById(R.id.spinner_meterphase)).getText().toString());
        type(a, R.id.ed_offPeak_Units, "250");

        Intent estimate = calculate(a);
        // 250 units at 16.48 plus surcharges, duty, one TV set, NJ surcharge and 17% GST.
        assertEquals("6013", estimate.getStringExtra("Total_Bill"));
        BillEstimatorResponseActivity result = Robolectric.buildActivity(BillEstimatorResponseActivity.class,
                estimate).setup().get();
        assertEquals("Estimated bill: Rs. 6013", ((TextView) result.findViewById(R.id.tv_ber_total_bill)).getText().toString());
        String details = ((TextView) result.findViewById(R.id.tv_ber_details)).getText().toString();
        // 4120 is 250 × 16.48. The 75, 35 and 858 are the duty, TV fee and GST lines that make up
        // the 6013 total.
        assertTrue(details, details.contains("Off-peak units: 250") && details.contains("Cost of electricity: 4120")
                && details.contains("Electricity duty: 75") && details.contains("PTV fee: 35") && details.contains("GST: 858"));

        // The back button leads to the estimator.
        result.findViewById(R.id.btn_ber_back).performClick();
        assertEquals(BillEstimatorActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exemptionsDropDutyAndGst() {
        BillEstimatorActivity a = open();
        pick(a, R.id.spinner_connection_type, 0);
        pick(a, R.id.spinner_meterphase, 0);
        type(a, R.id.ed_offPeak_Units, "250");
        ((CheckBox) a.findViewById(R.id.Ch_ED_Exempt)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.Ch_GST_Exempt)).setChecked(true);

        Intent estimate = calculate(a);
        // 6013 less the 75 duty and the 858 GST from the previous test gives 5080.
        assertEquals("5080", estimate.getStringExtra("Total_Bill"));
        assertEquals("0", estimate.getStringExtra("Elec_Duty"));
        assertEquals("0", estimate.getStringExtra("GST"));
    }

    @Test
    public void formChecksAndFailures() {
        BillEstimatorActivity a = open();
        refused(a, "Please first select connection type");
        // With no connection type chosen, the phase picker cannot be opened.
        assertFalse(a.findViewById(R.id.spinner_meterphase).isClickable());

        // A three-phase type chosen first leaves no phase behind for the domestic one.
        pick(a, R.id.spinner_connection_type, 3);
        pick(a, R.id.spinner_connection_type, 0);
        refused(a, "Please first select meter phase");
        pick(a, R.id.spinner_meterphase, 0);
        // Once both pickers are set, an empty units field gives this shorter toast.
        refused(a, "Please fill all fields");

        // A value the server refuses ends in the app's error toast, on the same screen.
        type(a, R.id.ed_offPeak_Units, "1,5");
        // The estimator stays open, unlike after a successful estimate, which finishes it.
        a.findViewById(R.id.btn_calculate).performClick();
        TestSupport.await(() -> "Sorry! Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // With the network reported off, valid units are refused before any request is sent.
        TestSupport.networkOff();
        type(a, R.id.ed_offPeak_Units, "250");
        refused(a, "Internet Connection Failed");
    }

    @Test
    public void typesShowAndRequireTheirExtraFields() {
        BillEstimatorActivity a = open();
        // Connection type index 1 shows the peak units field but not the load field, so leaving
        // peak units empty is refused.
        pick(a, R.id.spinner_connection_type, 1);
        assertTrue(shown(a, R.id.textInputLayout_peak_units));
        assertFalse(shown(a, R.id.textInputLayout_loadinKWH));
        pick(a, R.id.spinner_meterphase, 1);
        type(a, R.id.ed_offPeak_Units, "100");
        refused(a, "Please first fill all fields");

        a = open();
        // Connection type index 3 shows the load field only, and it fixes the meter phase.
        pick(a, R.id.spinner_connection_type, 3);
        assertFalse(shown(a, R.id.textInputLayout_peak_units));
        assertTrue(shown(a, R.id.textInputLayout_loadinKWH));
        // Types 5 and 6 are three phase without a choice.
        assertEquals("THREE PHASE", ((TextView) a.findViewById(R.id.spinner_meterphase)).getText().toString());
        assertFalse(a.findViewById(R.id.spinner_meterphase).isClickable());
        type(a, R.id.ed_offPeak_Units, "100");
        refused(a, "Please first fill all fields");

        // Connection type index 4 needs both extra fields: peak units alone is still refused until
        // the load is typed.
        pick(a, R.id.spinner_connection_type, 4);
        assertTrue(shown(a, R.id.textInputLayout_peak_units));
        assertTrue(shown(a, R.id.textInputLayout_loadinKWH));
        type(a, R.id.ed_Peak_Units, "50");
        refused(a, "Please first fill all fields");
        type(a, R.id.ed_Load_In_KWH, "5");

        Intent estimate = calculate(a);
        // Off-peak 100 at 27.60, peak 50 at 33.90 and 5 kW at 440, with the commercial taxes.
        assertEquals("6655", estimate.getStringExtra("CostOfElectrictiy"));
        assertEquals("50", estimate.getStringExtra("Peak_Units"));
        assertEquals("9155", estimate.getStringExtra("Total_Bill"));
    }
}
