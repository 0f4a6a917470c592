/*
 * Walks the app's home screens. It covers the daily alarm and its notification, MainActivity's
 * information and contact routes, and DashboardActivity's cards, drawer and update check. It also
 * covers the credit and privacy pages, behaviour without network, and the new-connection screens.
 * Most steps click a view, idle the main looper, take the started intent with next and build the
 * target with open, which checks the target class first. dashboard clears the "TOKEN" preferences
 * and waits until the fetched app version and the token are both stored again, so each dashboard
 * starts from the same fetched state. Back routes are followed by building the returned intent.
 */
package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Dashboard, drawer, information and contact, new connection, credits and privacy, the daily notification. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=pitc.com.smartptw.onewindowapp";

    @Before
    public void setUp() {
        // Started before each test; the screens' fetches are answered from it.
        standin.StandInServer.start();
    }

    private static SharedPreferences token() {
        // The same "TOKEN" preferences the dashboard writes its fetched version and token into,
        // read through the application context.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
    }

    /** Picks the drawer's update item and waits for the dialog that the check answers with. */
    private static String updateCheck(DashboardActivity activity) {
        // The dialog that was latest before the pick is kept, so the wait ends only on a new one.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        select(activity, R.id.nav_camera);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The title is the check's answer, such as "No update available".
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent started) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent chosen(Activity activity) {
        // Mail and share actions start a chooser; its EXTRA_INTENT holds the intent the user would
        // pick.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens the dashboard (started by a screen, or anew) and waits for its Firebase reads. */
    private static DashboardActivity dashboard(Intent started) {
        // Clearing first means the wait below sees only values written by this dashboard, not by
        // an earlier one.
        token().edit().clear().commit();
        DashboardActivity activity = started == null ? Robolectric.setupActivity(DashboardActivity.class)
                : open(DashboardActivity.class, started);
        // Both keys must be present; the version alone or the token alone does not end the wait.
        TestSupport.await(() -> token().contains("NewVersion") && token().contains("token"));
        return activity;
    }

    private static void select(DashboardActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide end, as the frames drawn meanwhile would. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock one second lets the slide's time pass, and computeScroll then moves
        // the drawer to where that time puts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyAlarmPostsNotificationThatOpensTheApp() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires: its broadcast reaches the receiver that the manifest registers.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1.
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(main.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        notification.contentIntent.send();
        // The opened activity is read from the application, because no activity started it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void informationAndContactFromHomeRouteBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.tv_intro);
        InformationActivity info = open(InformationActivity.class, next(main));

        click(info, R.id.tv_feedback);
        // The scheme-specific part of a mailto URI is the address.
        assertEquals("feedback@mail.example", chosen(info).getData().getSchemeSpecificPart());

        click(info, R.id.btn_update_application);
        // The update check on this screen finds no data and says so in a toast; the dialog it
        // showed must be closed afterwards.
        TestSupport.await(() -> "Sorry! data not available at this time".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(info, R.id.tv_contact_us);
        ContactUsActivity contact = open(ContactUsActivity.class, next(info));
        // Opening contact finishes the information screen, so back from contact rebuilds it from a
        // new intent.
        assertTrue(info.isFinishing());
        click(contact, R.id.tv_email);
        assertEquals("app.feedback@mail.example", chosen(contact).getData().getSchemeSpecificPart());
        contact.onBackPressed();
        info = open(InformationActivity.class, next(contact));

        click(info, R.id.btn_back);
        dashboard(next(info));
    }

    @Test
    public void dashboardCardsOpenTheirScreens() {
        // cards and screens are parallel arrays: card i must start screen i, and tv_intro on the
        // dashboard starts a new DashboardActivity.
        int[] cards = {R.id.btn_loadManagement1, R.id.btn_billingInfo1, R.id.btn_complaints1, R.id.btn_bill_estimator1,
                R.id.btn_report_theft1, R.id.btn_newConnection1, R.id.tv_intro};
        Class<?>[] screens = {Ref_LoadSheddingInfo.class, Ref_BillingInfo.class, ComplainantInfoActivity.class,
                BillEstimatorActivity.class, ThefReportingActivity.class, NewConnectionApplicationActivity.class,
                DashboardActivity.class};
        for (int i = 0; i < cards.length; i++) {
            // A fresh dashboard each round, because every card finishes the one it was tapped on.
            DashboardActivity activity = dashboard(null);
            click(activity, cards[i]);
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        DashboardActivity activity = dashboard(null);
        click(activity, R.id.action1);
        // The two actions start intents carrying a tel and an smsto URI.
        assertEquals("tel:118", next(activity).getDataString());
        click(activity, R.id.action2);
        assertEquals("smsto:8118", next(activity).getDataString());
    }

    @Test
    public void drawerOpensClosesAndItsItemsRoute() {
        DashboardActivity activity = dashboard(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(activity, R.id.img_menu);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open only closes it and shows no dialog.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());
        // A second back asks to exit, and confirming finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = dashboard(null);
        select(activity, R.id.nav_feedback);
        assertEquals("contact@mail.example", chosen(activity).getData().getSchemeSpecificPart());
        select(activity, R.id.nav_share);
        // Share sends plain text that contains the store link.
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
        select(activity, R.id.nav_slideshow);
        open(InformationActivity.class, next(activity));

        activity = dashboard(null);
        select(activity, R.id.nav_gallery);
        // Credits and privacy each return through their back buttons to a dashboard rebuilt from
        // the intent they start.
        TeamCreditActivity credits = open(TeamCreditActivity.class, next(activity));
        assertTrue(((TextView) credits.findViewById(R.id.tv_credit_text)).getText().length() > 0);
        click(credits, R.id.btn_credit_back);
        activity = dashboard(next(credits));

        select(activity, R.id.nav_manage);
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, next(activity));
        assertTrue(((TextView) privacy.findViewById(R.id.tv_privacy_text)).getText().length() > 0);
        click(privacy, R.id.btn_privacy_back);
        dashboard(next(privacy));
    }

    @Test
    public void updateCheckComparesTheFetchedVersion() throws Exception {
        DashboardActivity activity = dashboard(null);
        // The fetched version is "1.0", and with the installed version the dashboard opens no
        // store page at startup.
        assertEquals("1.0", token().getString("NewVersion", null));
        assertNull(next(activity));

        // a version kept from an earlier run is replaced by the one fetched before comparing
        token().edit().putString("NewVersion", "2.0").commit();
        // Even though "2.0" was stored, the check fetches again and compares against "1.0".
        assertEquals("No update available", updateCheck(activity));
        assertNull(next(activity));

        // a missing version node keeps the version saved before
        JSONObject firebase = TestSupport.standInForms().getJSONObject("firebase");
        // Removing the node from the served data leaves the fetch without a version; it is put
        // back in finally for later tests.
        Object published = firebase.remove("app_version");
        try {
            assertEquals("No update available", updateCheck(activity));
        } finally {
            firebase.put("app_version", published);
        }
        // After that check, the saved value is still the "1.0" fetched earlier.
        assertEquals("1.0", token().getString("NewVersion", null));

        // an installed version with two dots, below the published one, opens the store
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "0.9.1";
        assertEquals(STORE, next(dashboard(null)).getDataString());
    }

    @Test
    public void withoutNetworkCheckedCardsAndUpdateItemRefuse() {
        TestSupport.networkOff();
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        // With the network off, the dashboard shows this toast on creation.
        assertEquals("Please Turn On Internet Connection", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_loadManagement1);
        assertNull(next(activity));
        // Load management asks to turn the connection on, while theft reporting below reports a
        // failed connection.
        assertEquals("Please first turn On your internet connection.", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_report_theft1);
        assertNull(next(activity));
        assertEquals("Internet connection failed. Please try again.", ShadowToast.getTextOfLatestToast());
        select(activity, R.id.nav_camera);
        assertEquals("Please Turn On Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        // The update item stops before showing any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The bill estimator card is not network-checked and still opens.
        click(activity, R.id.btn_bill_estimator1);
        assertEquals(BillEstimatorActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void newConnectionScreensRouteBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.btn_newConnection);
        NewConnectionApplicationActivity application = open(NewConnectionApplicationActivity.class, next(main));
        // The application screen shows a custom action bar view.
        assertTrue(application.getSupportActionBar().getCustomView().isShown());
        // Back from the application goes to ElectricityConnectionActivity, not to MainActivity.
        application.onBackPressed();
        ElectricityConnectionActivity connection = open(ElectricityConnectionActivity.class, next(application));

        click(connection, R.id.btn_applyForNewConnection);
        assertEquals(NewConnectionApplicationActivity.class.getName(), next(connection).getComponent().getClassName());
        click(connection, R.id.linearlayout_applyNewConnection);
        // This layout opens the web form by its URL.
        assertTrue(next(connection).getDataString().endsWith("/nec_form/consumer_form.php"));
        assertFalse(connection.findViewById(R.id.btn_trackApplication).isEnabled());

        click(connection, R.id.btn_home);
        assertEquals(MainActivity.class.getName(), next(connection).getComponent().getClassName());
        assertTrue(connection.isFinishing());

        // A new connection screen is built from a hand-made intent, because the last one finished.
        connection = open(ElectricityConnectionActivity.class, new Intent(application, ElectricityConnectionActivity.class));
        click(connection, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming logout finishes the screen without starting another.
        assertTrue(connection.isFinishing());
        assertNull(next(connection));
    }
}
