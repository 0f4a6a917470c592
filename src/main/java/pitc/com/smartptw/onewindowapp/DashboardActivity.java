/*
 * Home screen that sends the user to the app's feature screens through cards, a navigation drawer
 * and two helpline buttons, and checks for a newer app version. On create it reads the installed
 * version name; if online, loadRemoteConfig fetches the latest version and a key from Firebase
 * into the "TOKEN" preferences, and a callback compares the versions with isOlderVersion and opens
 * the store page when the installed one is older. Apart from that, the Play in-app update API
 * starts an immediate update from onCreate and picks up a running one in onResume, both with
 * request code 100, which onActivityResult checks. Most cards test connectivity first and finish
 * this screen after starting the next one.
 */
package pitc.com.smartptw.onewindowapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawerLayout;
    private ImageView menuImage;
    private TextView introText;
    private CardView loadManagementCard,billingInfoCard,complaintsCard,billEstimatorCard,newConnectionCard,reportTheftCard;
    /**
     * appVersion holds the installed version name read in onCreate; latestVersion is refilled from
     * preferences each time a comparison callback runs.
     */
    String appVersion,latestVersion;
    DatabaseReference keyAgentRef,appVersionRef;
    FirebaseDatabase database;
    /**
     * Only the drawer's update item sets this to true, and nothing resets it. The "no update"
     * dialog appears only when it is true, so the check started from onCreate normally stays
     * silent.
     */
    Boolean checkRequested=false;
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so both the null case and a
        // network that exists but is not connected give false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * Whether the installed version is below the latest one, compared number by number, so
     * "1.10" is above "1.9" and "1.2.3" is read too; a missing version counts as 0.
     */
    static boolean isOlderVersion(String installed, String latest) {
        // Splitting on runs of non-digits turns "1.10" into ["1","10"] and "v2.0" into ["", "2",
        // "0"]; the leading empty group reads as 0. A null version becomes "null", which has no
        // digit groups, so every position falls back to 0.
        String[] a = String.valueOf(installed).split("\\D+"), b = String.valueOf(latest).split("\\D+");
        // The shorter array is padded with zeros. For installed "1.9" and latest "1.10", position
        // 0 gives 1 = 1 and position 1 gives 9 < 10, so the result is true.
        for (int n = 0; n < Math.max(a.length, b.length); n++) {
            long x = n < a.length && !a[n].isEmpty() ? Long.parseLong(a[n]) : 0;
            long y = n < b.length && !b[n].isEmpty() ? Long.parseLong(b[n]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        // Every group is equal, so the version is not older; for example "2" against "2.0"
        // compares 2 = 2, then 0 = 0.
        return false;
    }
    /**
     * Both listeners run asynchronously and write to the "TOKEN" preferences; compare runs once
     * the version has been saved, or with the version kept from an earlier run if the read fails.
     */
    private void loadRemoteConfig(final Runnable compare){
        // The latest version is stored as a Double, so a value is saved in its decimal text form,
        // such as "2.0".
        appVersionRef.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // get latest app version from firebase

                        Double newVersion=dataSnapshot.getValue( Double.class );

                        // A missing node gives a null Double, which keeps the version saved before.
                        if (newVersion != null) {
                            SharedPreferences.Editor editor = getSharedPreferences( "TOKEN",MODE_PRIVATE).edit();
                            editor.putString( "NewVersion", ""+newVersion);
                            // commit writes synchronously, so the preferences read inside compare
                            // already see the new value.
                            editor.commit();
                        }
                        // compare runs whether or not a value came back, so a stale or default "0"
                        // version can be compared as well.
                        compare.run();


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        compare.run();
                    }
                } );
        // get latest key agent and save locally
        keyAgentRef.addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing keyAgent node gives null, and putString with null removes any stored
                // "token" entry.
                String key = dataSnapshot.getValue( String.class );
                SharedPreferences.Editor editor = getSharedPreferences( "TOKEN", MODE_PRIVATE ).edit();
                editor.putString( "token",key);
                editor.commit();

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        } );
    }
    /**
     * Assigned in onCreate only on Lollipop and above; onResume dereferences it on every resume.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Starts the flow only when an update is available and the immediate type is allowed;
     * request code 100 is matched in onActivityResult.
     */
    private void startUpdate(final AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // IMMEDIATE shows a full-screen flow that blocks the app until the update
                    // finishes or is cancelled.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,AppUpdateType.IMMEDIATE, this, 100);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Re-enters the update flow on resume when a developer-triggered update is in progress, so an
     * update begun earlier is picked up again after the user returns.
     */
    private void resumeUpdate(final AppUpdateInfo appUpdateInfo) {
        // This state only arises after an update started through startUpdateFlowForResult, so on a
        // fresh install with no update pending nothing happens.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo,AppUpdateType.IMMEDIATE, this, 100);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent i;

        // The nav_camera item is the manual update check; it runs the same comparison as onCreate,
        // but with checkRequested set so the "latest version" dialog can appear.
        if(id == R.id.nav_camera) {
            if(!isOnline())
            {
                Toast.makeText(this, "Please Turn On Internet Connection", Toast.LENGTH_LONG).show();
            }
            else{


                // This must be set before loadRemoteConfig, because the callback reads it
                // asynchronously to decide whether to show the dialog.
                checkRequested=true;
                loadRemoteConfig(() -> {
                    SharedPreferences shared = getSharedPreferences( "TOKEN",MODE_PRIVATE );
                    // "0" is the default until a version has been fetched once.
                    latestVersion = shared.getString( "NewVersion","0" );
                    // If no version has ever been saved, the callback does nothing at all: no
                    // store page and no dialog.
                    if(!latestVersion.equals( "0" )){

                        if (isOlderVersion( appVersion, latestVersion )){
                            // open the store page to update
                            Intent store=  new Intent( Intent.ACTION_VIEW );
                            store.setData(Uri.parse( "https://play.google.com/store/apps/details?id=pitc.com.smartptw.onewindowapp" ));

                            startActivity( store );
                        }else{


                            // check if check is requested then show dialog else no need
                            if(checkRequested == true){
                                // The lambda runs on an activity instance method, so this refers
                                // to DashboardActivity and gives the dialog a valid window
                                // context.
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setCancelable(false);
                                builder.setTitle("No update available");
                                builder.setMessage("You have the latest version of this application installed");
                                // Set Positive Button
                                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                // Create the Alert dialog
                                AlertDialog alertDialog = builder.create();
                                // Show the Alert Dialog box
                                alertDialog.show();

                            }
                        }

                    }
                });
            }


        }

        else if (id == R.id.nav_gallery) {
            // These destinations finish the dashboard before starting the next screen, so pressing
            // back there does not return here unless that screen starts the dashboard again.
            i=new Intent(this, TeamCreditActivity.class);
            this.finish();
            startActivity( i);
        }



        else if (id == R.id.nav_slideshow) {
            i=new Intent(this, InformationActivity.class);
            this.finish();
            startActivity( i );
        }
        else if (id == R.id.nav_feedback) {
            // The mailto scheme limits the chooser to email apps; the subject and body are filled
            // in ahead of time.
            i=new Intent( Intent.ACTION_SENDTO, Uri.fromParts( "mailto","contact@mail.example", null));
            i.putExtra( Intent.EXTRA_SUBJECT,"Roshan Pakistan Mobile Application");
            i.putExtra( Intent.EXTRA_TEXT,"Feedback/Suggestions: \n" );
            // Wrapping the intent in createChooser makes the system show the picker every time
            // instead of using a saved default app.
            i=Intent.createChooser( i, "Send email..." );
            startActivity( i );

        }
        else if (id == R.id.nav_manage) {
            i=new Intent(this, PrivacyPolicyActivity.class);
            this.finish();
            startActivity( i );
        }

        else if (id == R.id.nav_share) {
            // ACTION_SEND with the text/plain type offers any app that accepts shared text.
            i = new Intent();
            i.setAction(android.content.Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT,"Hi!\n\nDownload ROSHAN PAKISTAN mobile application to get load management schedule & billing information or lodge complaints.\n" +
                    "\n" +
                    "Download Link:\n" +
                    "https://play.google.com/store/apps/details?id=pitc.com.smartptw.onewindowapp\n" +
                    "\n" +
                    "Powered By: Example Tech");
            i.setType("text/plain");
            i = Intent.createChooser(i, "Share via");
            startActivity(i);
            }

        // The drawer closes after every item, including ones that finish this activity, and
        // returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to startUpdateFlowForResult. A result other than
        // RESULT_OK, such as the user cancelling the immediate update, is only logged.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                Log.w("Resultcode: ",""+resultCode);

            }
        }
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer =(DrawerLayout) findViewById(R.id.drawer_layout);
        // A first back press only closes an open drawer; the exit dialog appears only when the
        // drawer is already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(DashboardActivity.this).setTitle("Really Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass back handling directly, because calling
                            // onBackPressed here would open this dialog again.
                            DashboardActivity.super.onBackPressed();
                        }
                    }).create().show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // initialize database
        database = FirebaseDatabase.getInstance();

        //initialize reference
        keyAgentRef=database.getReference( "keyAgent" );
        // Both references are created before loadRemoteConfig can be called below, which reads
        // them.
        appVersionRef = database.getReference("app_version");

        //get current app version
        try {
            // If the package lookup fails, appVersion stays null, which compares as the lowest
            // version.
            appVersion= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        //check for available update
        if(isOnline()) {
            // The same comparison as in the drawer handler, once the fetch has answered.
            loadRemoteConfig(() -> {

                SharedPreferences shared = getSharedPreferences( "TOKEN",MODE_PRIVATE );
                latestVersion = shared.getString( "NewVersion","0" );

                if(!latestVersion.equals( "0" )){

                    if (isOlderVersion( appVersion, latestVersion )){
                        // open the store page to update
                        Intent i=  new Intent( Intent.ACTION_VIEW );
                        i.setData(Uri.parse( "https://play.google.com/store/apps/details?id=pitc.com.smartptw.onewindowapp" ));

                        startActivity( i );
                    }else{


                        // check if check is requested then show dialog else no need
                        if(checkRequested == true){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);
                            builder.setTitle("No update available");
                            builder.setMessage("You have the latest version of this application installed");
                            // Set Positive Button
                            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // Create the Alert dialog
                            AlertDialog alertDialog = builder.create();
                            // Show the Alert Dialog box
                            alertDialog.show();

                        }
                    }

                }
            });
        }else {
            Toast.makeText(this, "Please Turn On Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The in-app update client is created only on Lollipop (API 21) and above; on older
        // devices appUpdateManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            // Only a successful lookup reaches startUpdate; if getAppUpdateInfo fails, nothing is
            // reported.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result-> startUpdate(result));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is set as the action bar and then hidden, but it is still passed to the
        // drawer toggle below.
        getSupportActionBar().hide();
        TextView roshanPakistan=(TextView) findViewById(R.id.tv_roshanPakistan);
        TextView loadManagement=(TextView) findViewById(R.id.tv_loadmanagement);
        TextView txtTicker=(TextView) findViewById(R.id.txtTicker);
        introText=(TextView) findViewById(R.id.tv_intro);
        loadManagementCard=(CardView)findViewById(R.id.btn_loadManagement1);
        billingInfoCard=(CardView)findViewById(R.id.btn_billingInfo1);
        complaintsCard=(CardView)findViewById(R.id.btn_complaints1);
        billEstimatorCard=(CardView)findViewById(R.id.btn_bill_estimator1);

        // Tapping the intro text restarts the dashboard as a new instance and finishes the current
        // one, which runs onCreate and its update checks again.
        introText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        } );
        // The report-theft and new-connection cards open the same screens as MainActivity's
        // buttons.
        reportTheftCard=(CardView)findViewById(R.id.btn_report_theft1);
        reportTheftCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInternet(DashboardActivity.this)) {
                    Intent intent = new Intent(DashboardActivity.this, ThefReportingActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(DashboardActivity.this, "Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        } );

        newConnectionCard=(CardView)findViewById(R.id.btn_newConnection1);
        newConnectionCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInternet(DashboardActivity.this)) {
                    Intent intent = new Intent(DashboardActivity.this, NewConnectionApplicationActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(DashboardActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        } );
        loadManagementCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInternet(DashboardActivity.this)) {
                    Intent intent = new Intent(DashboardActivity.this, Ref_LoadSheddingInfo.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(DashboardActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        } );
        billingInfoCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInternet(DashboardActivity.this)) {
                    Intent intent = new Intent(DashboardActivity.this, Ref_BillingInfo.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(DashboardActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        } );
        complaintsCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInternet(DashboardActivity.this)) {
                Intent intent = new Intent(DashboardActivity.this, ComplainantInfoActivity.class);
                startActivity(intent);
                finish();
                }else {
                    Toast.makeText(DashboardActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        } );
        // Unlike the other cards, the bill estimator opens without a connectivity check.
        billEstimatorCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, BillEstimatorActivity.class);
                startActivity(intent);
                finish();
            }
        } );

//slides bar start
        drawerLayout =(DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer's open and close state to the toolbar's hamburger icon, and
        // syncState sets that icon to match the drawer's current state.
        ActionBarDrawerToggle toggle= new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView =(NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menuImage=(ImageView) findViewById(R.id.img_menu);
        menuImage.setOnClickListener( new View.OnClickListener() {
            // Gravity.START is not one of the constants that openDrawer's lint annotation expects,
            // hence the suppression.
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);

            }
        } );
//slide bar end
//FAB Button
        FloatingActionButton dialHelplineButton = (FloatingActionButton) findViewById(R.id.action1);
        dialHelplineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer; the user still has to press call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:118"));
                startActivity(intent);
            }
        });
        FloatingActionButton smsHelplineButton = (FloatingActionButton) findViewById(R.id.action2);
        smsHelplineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Uri uri = Uri.parse("smsto:8118");
                Intent smsIntent = new Intent( Intent.ACTION_SENDTO, uri);
                // The message body starts empty; the smsto scheme sets only the recipient.
                smsIntent.putExtra("sms_body", "");
                startActivity(smsIntent);

            }
        });

    }



    /**
     * A static wrapper that lets the anonymous click listeners call the private connectivity check
     * through the activity instance.
     */
    static boolean hasInternet(DashboardActivity activity) {
        return activity.isOnline();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Checked on every resume, including the first one right after onCreate, so an immediate
        // update the user left can be picked up again.
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(result -> resumeUpdate(result));

    }

}
