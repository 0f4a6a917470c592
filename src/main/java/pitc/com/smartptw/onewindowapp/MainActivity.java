/*
 * Builds the home screen: a custom title bar spanning the action bar, a daily repeating broadcast
 * scheduled for 06:05, and click handlers that open the feature screens. Four of those screens
 * (theft report, new connection, monitoring, complaints) open only when isOnline finds a connected
 * network, while information, billing and the bill estimator open without that check. Every
 * handler that starts a screen also finishes this one, and the system back key asks for
 * confirmation before leaving.
 */
package pitc.com.smartptw.onewindowapp;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    private Button loadManagementButton;
    private Button newConnectionButton;

    private Button billingButton;
    private Button complaintsButton;
    private Button billEstimatorButton;
    private Button reportTheftButton;
    private TextView introText;

    // checking online or not
    static boolean isOnline(MainActivity context) {
        // Forwards to the private check of the given activity; a null argument throws a
        // NullPointerException here.
        return context.isNetworkConnected();

    }

    //check for internet connectivity
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test comes
        // first and the result is false rather than an exception.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onBackPressed() {

        // ask before leaving the app
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The negative button has a null listener, so it only closes the dialog and the app stays
        // open.
        builder.setTitle("Really Exit?")
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // MainActivity.super is needed inside the anonymous listener; a plain
                    // onBackPressed() call would reach this override and show the dialog again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // user wants the app to exit; if not, do nothing
                        MainActivity.super.onBackPressed();
                    }
                }).create().show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The theme must provide a support action bar; otherwise getSupportActionBar returns null
        // and the next line throws.
        ActionBar ab = getSupportActionBar();

        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // show the custom title view
        getSupportActionBar().setCustomView(R.layout.titlebarhome); //add the custom view
        // The custom view is expected to sit directly in the action bar's Toolbar; the cast fails
        // if its parent is another view type.
        Toolbar parent = (Toolbar) ab.getCustomView().getParent();
        // stretch the custom title view to the full toolbar width
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        // schedule the daily notification at 06:05
        Calendar cal = Calendar.getInstance();
        // Starting from the current time keeps today's date while hour, minute and second are
        // overwritten; milliseconds keep their current value.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 6);
        cal.set(Calendar.MINUTE, 5);
        cal.set(Calendar.SECOND, 0);

        Date currentDate = new Date(System.currentTimeMillis());
        Date alarmDate = cal.getTime();

        // If 06:05 today has already passed, the first trigger moves to tomorrow: at 09:30 it
        // becomes 06:05 the next day, while at 05:00 it stays at 06:05 today.
        if (alarmDate.compareTo(currentDate) < 0)
            cal.add(Calendar.DAY_OF_MONTH, 1);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intentDisplayNotifications = new Intent(
                "pitc.onewindowapp.action.DISPLAY_NOTIFICATION");

        // The same action, request code 100 and FLAG_UPDATE_CURRENT give the same PendingIntent on
        // every creation of this screen, so each registration replaces the earlier alarm instead
        // of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(MainActivity.this, 100,
                intentDisplayNotifications, PendingIntent.FLAG_UPDATE_CURRENT);
        // Inexact repeating lets the system shift delivery to batch alarms, so the broadcast
        // arrives near, not exactly at, 06:05; RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi); //alarm repeating after every 24 hours






        /*======================U.I. components register through ID's====================*/

        TextView logoText = (TextView) findViewById(R.id.logo_text);
        TextView caption = (TextView) findViewById(R.id.tv_title);

        introText = (TextView) findViewById(R.id.tv_intro);
        loadManagementButton = (Button) findViewById(R.id.btn_loadManagement);
        billingButton = (Button) findViewById(R.id.btn_billingInfo);
        complaintsButton = (Button) findViewById(R.id.btn_complaints);
        billEstimatorButton = (Button) findViewById(R.id.btn_bill_estimator);
        Button netMeteringButton = (Button)findViewById(R.id.btn_net_metering);


        // The information screen opens without a network check; its update button checks
        // connectivity itself.
        introText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, InformationActivity.class);
                startActivity(intent);
                finish();
            }
        });

        /*======================U.I. components object creation and register through ID's====================*/

        reportTheftButton = (Button) findViewById(R.id.btn_report_theft);
        reportTheftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOnline(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, ThefReportingActivity.class);
                    startActivity(intent);
                    // Finishing the home screen means the started screen replaces it on the back
                    // stack; the same holds for each handler below.
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, "Internet connection failed. Please try again.",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        newConnectionButton = (Button) findViewById(R.id.btn_newConnection);
        newConnectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(MainActivity.this)) {

                    Intent intent = new Intent(MainActivity.this, NewConnectionApplicationActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(MainActivity.this, "Please first turn On your internet connection."
                            , Toast.LENGTH_LONG).show();
                }

            }
        });


        loadManagementButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // this monitoring button was formerly named load management

                if (isOnline(MainActivity.this)) {

                    // Opens only with a connected network, like the theft report, new connection
                    // and complaints screens.
                    Intent intent = new Intent(MainActivity.this, Ref_LoadSheddingInfo.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, "Please first turn On your internet connection."
                            , Toast.LENGTH_LONG).show();
                }

            }
        });



        billingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // no internet check here, so billing info can also be looked up offline
                Intent intent = new Intent(MainActivity.this, Ref_BillingInfo.class);
                startActivity(intent);
                finish();

            }
        });




        complaintsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isOnline(MainActivity.this)) {

                    Intent intent = new Intent(MainActivity.this, ComplaintsActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(MainActivity.this, "Please first turn On your internet connection."
                            , Toast.LENGTH_LONG).show();
                }

            }
        });


        billEstimatorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Like billing, the bill estimator opens without a network check.
                Intent intent = new Intent(MainActivity.this, BillEstimatorActivity.class);
                startActivity(intent);
                finish();

            }
        });

    }


}
