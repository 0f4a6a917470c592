/*
 * Drives the billing screens end to end under Robolectric, with StandInServer started before each
 * test. Most tests use open, which launches Ref_BillingInfo from MainActivity and waits for a
 * token in the "TOKEN" preferences. They then use tap, which enters a reference number and presses
 * a button until a toast or a started intent appears. bill chains the two and builds
 * BillingInfoActivity from the intent the submit button produced, so every bill assertion reads a
 * screen built from that intent. A refused request is checked as a toast with no started activity.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import payment.PaymentRow;
import util.HttpGetClient;

/** Billing information by reference number (bill API and SOAP), the duplicate bill and online payment. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static final String NO_DATA = "No data found. Please try again";

    /**
     * Runs before every test, so the requests the screens send have something to answer them.
     */
    @Before
    public void startServer() {
        standin.StandInServer.start();
    }

    /** Opens Ref_BillingInfo from MainActivity's button and waits for Firebase's token. */
    private static Ref_BillingInfo open() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_billingInfo).performClick();
        Ref_BillingInfo screen = Robolectric.buildActivity(Ref_BillingInfo.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Polls until a non-null token is stored, so later submits run with it in place; the last
        // loop case in refusedRequestsStayOnTheScreen overwrites it on purpose.
        TestSupport.await(() -> tokens(screen).getString("token", null) != null);
        return screen;
    }

    private static SharedPreferences tokens(Context context) {
        return context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
    }

    /** Types the number, taps the button and waits for a new toast or the next screen's intent. */
    private static Intent tap(Ref_BillingInfo screen, int button, String ref) {
        // The toast count is taken before the click, so a toast left from an earlier tap cannot
        // end the wait early.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) screen.findViewById(R.id.edt_refNo1)).setText(ref);
        screen.findViewById(button).performClick();
        // Either outcome ends the wait: a refusal shows a toast, and an accepted request starts
        // the next screen.
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts || shadowOf(screen).peekNextStartedActivity() != null);
        // Returns null when only a toast appeared, which the refusal tests assert.
        // getNextStartedActivity also removes the intent, so the next tap starts from an empty
        // queue.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static BillingInfoActivity bill(String ref) {
        Intent next = tap(open(), R.id.btn_ref_submit, ref);
        // Fails here if the submit was refused, instead of building the next screen from a wrong
        // intent.
        assertEquals(BillingInfoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BillingInfoActivity.class, next).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertRow(BillingInfoActivity a, int k, String month, String paid, String billed) {
        PaymentRow row = (PaymentRow) ((ListView) a.findViewById(R.id.payment_listView)).getAdapter().getItem(k);
        // Month, paid and billed are compared as one joined string, so a failing row shows all
        // three in the message.
        assertEquals(month + " " + paid + " " + billed, row.month + " " + row.payment + " " + row.billed);
    }

    @Test
    public void billOverApiWithHistory() {
        BillingInfoActivity a = bill("07121234567802");
        assertEquals("NASREEN AKHTAR", text(a, R.id.tv_ConsumerName_value));
        assertEquals("2025-05", text(a, R.id.tv_billing_month_value));
        assertEquals("2025-06-14", text(a, R.id.tv_DueDate_value));
        assertEquals("OK", text(a, R.id.tv_meterStatus_value));
        // 5320 current and 1200 arrears; 10% surcharge of the current bill after the due date
        assertEquals("6,520", text(a, R.id.tv_currentamountDue_value));
        assertEquals("6,520", text(a, R.id.tv_NetBill_value));
        // 7,052 is 6,520 plus 532, which is ten percent of the 5320 current bill.
        assertEquals("7,052", text(a, R.id.tv_AmountAfterDueDate_value));
        assertEquals(View.VISIBLE, a.findViewById(R.id.linlayout_dueDate).getVisibility());
        // The 13 rows run from the billing month back to the same month a year earlier: MAY-25 at
        // index 0 and MAY-24 at index 12.
        assertEquals(13, ((ListView) a.findViewById(R.id.payment_listView)).getAdapter().getCount());
        assertRow(a, 0, "MAY-25", "Rs.0", "Rs.6520");
        assertRow(a, 1, "APR-25", "Rs.3690", "Rs.4890");
        assertRow(a, 12, "MAY-24", "Rs.4720", "Rs.4720");
    }

    @Test
    public void lescoBillOverSoap() {
        BillingInfoActivity a = bill("04111234567801");
        assertEquals("MUHAMMAD ASLAM", text(a, R.id.tv_ConsumerName_value));
        assertEquals("2025-06-12", text(a, R.id.tv_DueDate_value));
        assertEquals("Normal", text(a, R.id.tv_meterStatus_value));
        // This path shows amounts without a thousands separator; 4257 is 3870 plus 387, ten
        // percent of it.
        assertEquals("3870", text(a, R.id.tv_currentamountDue_value));
        assertEquals("4257", text(a, R.id.tv_AmountAfterDueDate_value));
        assertRow(a, 0, "MAY-25", "Rs.0", "Rs.3870");
        assertRow(a, 1, "APR-25", "Rs.3110", "Rs.3110");
        assertRow(a, 12, "MAY-24", "Rs.3380", "Rs.3380");
    }

    @Test
    public void paidBillHidesDueFields() {
        // Each reference must hide the due-date block and the after-due amount while the net bill
        // stays visible; the reference is the assertion message, so a failure names the case.
        for (String ref : new String[] {"09131234567803", "06111234567806"}) {
            BillingInfoActivity a = bill(ref);
            assertEquals(ref, View.GONE, a.findViewById(R.id.linlayout_dueDate).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.tv_AmountAfterDueDate_value).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_NetBill_value).getVisibility());
        }
    }

    @Test
    public void duplicateBillOfEachForm() {
        // Each pair is a reference and the path its link must end with. The 0712 number appears
        // whole in its path. The 0411 number is split into batch "04", sub-division "11123" and
        // reference "4567801".
        String[][] cases = {{"07121234567802", "/duplicatebill/gepcobill/general/07121234567802"},
                {"04111234567801", "/lesco/duplicatebill?nBatchNo=04&nSubDiv=11123&nRefNo=4567801&strRU=R"}};
        for (String[] c : cases) {
            Intent next = tap(open(), R.id.btn_ref_getDuplicateBill, c[0]);
            String link = next.getStringExtra("LINK");
            // The expected link is the server base URL from the standin.url system property plus
            // that path.
            assertEquals(System.getProperty("standin.url") + c[1], link);
            // Fetching the link directly checks that the served page holds the reference in a
            // table cell.
            assertTrue(HttpGetClient.get(link).contains("<td>" + c[0] + "</td>"));
            ActivityController<DuplicateBillActivity> screen = Robolectric.buildActivity(DuplicateBillActivity.class, next).setup();
            DuplicateBillActivity d = screen.get();
            assertEquals(link, shadowOf(d.webViewFragment.webView).getLastLoadedUrl());
            // a rotation keeps one bill page, the one that printing uses
            d = screen.recreate().get();
            // recreate runs a configuration change; if a second fragment were added on recreation,
            // the count would be 2.
            assertEquals(1, d.getSupportFragmentManager().getFragments().size());
            assertEquals(link, shadowOf(d.webViewFragment.webView).getLastLoadedUrl());
            // the host has no print service (PrintManager.print is a no-op): the tap must not fail
            d.findViewById(R.id.tv_printBill).performClick();
        }
    }

    @Test
    public void payOnlineOpensBankAndBackReturnsSameBill() {
        BillingInfoActivity a = bill("07121234567802");
        a.findViewById(R.id.btn_onlinebillpayment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        // Runs whatever the item click posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlinePaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://www.hblibank.com.pk/Login", pay.getStringExtra("LINK"));
        ActivityController<OnlinePaymentActivity> screen = Robolectric.buildActivity(OnlinePaymentActivity.class, pay).setup();
        OnlinePaymentActivity p = screen.get();
        assertEquals("https://www.hblibank.com.pk/Login", shadowOf(p.billFragment.webView).getLastLoadedUrl());
        // a rotation keeps one page, the one that printing uses
        p = screen.recreate().get();
        assertEquals(1, p.getSupportFragmentManager().getFragments().size());
        assertEquals("https://www.hblibank.com.pk/Login", shadowOf(p.billFragment.webView).getLastLoadedUrl());

        // Back on the payment screen starts BillingInfoActivity again, read from the next started
        // intent.
        p.onBackPressed();
        Intent back = shadowOf(p).getNextStartedActivity();
        assertEquals(BillingInfoActivity.class.getName(), back.getComponent().getClassName());
        // Every extra the bill screen was opened with must come back unchanged, so the rebuilt
        // screen shows the same bill. String arrays need assertArrayEquals because assertEquals
        // compares arrays by identity.
        for (String key : a.getIntent().getExtras().keySet()) {
            Object before = a.getIntent().getExtras().get(key), after = back.getExtras().get(key);
            if (before instanceof String[]) {
                assertArrayEquals(key, (String[]) before, (String[]) after);
            } else {
                assertEquals(key, before, after);
            }
        }
        BillingInfoActivity again = Robolectric.buildActivity(BillingInfoActivity.class, back).setup().get();
        assertEquals("6,520", text(again, R.id.tv_NetBill_value));

        // Tapping this layout starts an intent whose data is a Play Store page.
        again.findViewById(R.id.linlayout_easyPaisa).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=pk.com.telenor.phoenix",
                shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedRequestsStayOnTheScreen() {
        Ref_BillingInfo screen = open();
        // A 10-character number is refused with a toast and no started screen.
        assertNull(tap(screen, R.id.btn_ref_submit, "0712123456"));
        assertEquals("Please Enter Corrent Reference No.", ShadowToast.getTextOfLatestToast());
        // the duplicate bill reads the first two characters as the consumer type's number
        assertNull(tap(screen, R.id.btn_ref_getDuplicateBill, "AB121234567890"));
        assertEquals("Please Enter Corrent Reference No.", ShadowToast.getTextOfLatestToast());
        // unknown number, a "11" number the SOAP service faults on, then a wrong token
        for (String ref : new String[] {"99999999999999", "04119999999999", "07121234567802"}) {
            if (ref.startsWith("0712")) {
                // commit writes synchronously, so the wrong token is stored before the tap.
                tokens(screen).edit().putString("token", "wrong").commit();
            }
            assertNull(ref, tap(screen, R.id.btn_ref_submit, ref));
            assertEquals(ref, NO_DATA, ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // With the network off, the same submit shows a connection-failure toast instead.
        TestSupport.networkOff();
        assertNull(tap(screen, R.id.btn_ref_submit, "07121234567802"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Internet Connection Failed"));
    }
}
