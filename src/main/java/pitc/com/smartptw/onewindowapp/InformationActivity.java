/*
 * Shows an information screen from which the user can return to the dashboard, check for a newer
 * app version, send feedback by email or open the contact screen. An update tap first stores the
 * installed version name in appVersion, then starts UpdateCheckTask only when a network is
 * connected. The task shows a blocking progress dialog on the UI thread, fetches this app's store
 * page with Jsoup on a background thread and takes the text beside the "Current Version" label.
 * Back on the UI thread it closes the dialog, compares both versions through
 * DashboardActivity.isOlderVersion, and then either opens the store page or says no update is
 * available.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class InformationActivity extends AppCompatActivity {

    TextView feedbackView;
    TextView contactUsView;
    AlertDialog.Builder alertBuilder;
    /**
     * Created anew in each UpdateCheckTask.onPreExecute and dismissed in its onPostExecute, so it
     * refers to a showing dialog only while a check runs.
     */
    ProgressDialog progressDialog;
    /**
     * Installed version name, written by the update click handler just before the task starts and
     * read by the task's onPostExecute and its log line.
     */
    String appVersion;

    // connectivity check used by the update button
    static boolean isOnline(InformationActivity context) {
        // Forwards to the private check of the given activity; a null argument throws a
        // NullPointerException here.
        return context.isNetworkConnected();
    }

    // check for internet connectivity
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first; the method then reports false instead of throwing.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    private ImageView updateButton;
    private ImageView backButton;

    @Override
    public void onBackPressed(){
        // The default back handling runs first, then DashboardActivity is started explicitly so
        // back leads to the dashboard; finish() keeps this screen from remaining open.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });

        /*====================U.I. components====================*/
        updateButton = (ImageView) findViewById(R.id.btn_update_application);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // appVersion is read on every tap; if the package lookup fails it keeps its
                    // earlier value, and a null one compares as the lowest version.
                    appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (isOnline(InformationActivity.this)) {
                    // An AsyncTask instance can be executed only once, so each tap builds a new
                    // task.
                    new UpdateCheckTask().execute();
                } else {
                    Toast.makeText(InformationActivity.this, "Internet connection failed. Please try again.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        feedbackView = (TextView) findViewById(R.id.tv_feedback);

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mailto scheme makes ACTION_SENDTO match only apps that handle email; the
                // subject and a body prompt are filled in ahead.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Roshan Pakistan Mobile Application");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Feedback/Suggestions: \n");

                startActivity(Intent.createChooser(emailIntent, "Send email..."));


            }
        });

        contactUsView = (TextView) findViewById(R.id.tv_contact_us);

        contactUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(InformationActivity.this, ContactUsActivity.class);
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so leaving the contact
                // screen does not return to it.
                finish();
            }
        });

    }

    //============== Check Online Version of App==================//
    class UpdateCheckTask extends AsyncTask<Void, String, String> {

        /**
         * Runs on a background thread; it returns null when the request fails or no sibling of a
         * "Current Version" label is found, and onPostExecute treats that as no data.
         */
        @Override
        protected String doInBackground(Void... params) {

            Element document = null;
            String newVersion = null;
            // The page is requested for this app's own package name with hl=en, so the English
            // label searched below can match; the whole request blocks this background thread.
            try {

                // Connect to play.google.com
                document = Jsoup
                        .connect("https://play.google.com/store/apps/details?id="
                                + getPackageName() + "&hl=en")
                        .timeout(30000) //30 sec time out
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();


                if (document != null) {

                    // Parse the html
                    for (Element versionLabel : document.getElementsContainingOwnText("Current Version")) {
                        // Each element whose own text contains the label is visited and the text
                        // of its sibling elements is taken; for example, a label element with one
                        // sibling holding "2.1.0" yields newVersion "2.1.0".
                        if (versionLabel.siblingElements() != null) {
                            for (Element sibling : versionLabel.siblingElements()) {
                                // Each later sibling overwrites newVersion, so with several
                                // siblings, or several matching labels, the last one in document
                                // order wins.
                                newVersion = sibling.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Jsoup reports timeouts and HTTP error statuses as IOException, so those cases
                // return null.
                e.printStackTrace();
            }


            return newVersion;

        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);

            // AsyncTask runs onPreExecute before doInBackground for the same task, so the dialog
            // exists here; it is closed before any branch shows a toast, opens the store or shows
            // a dialog.
            progressDialog.dismiss();

            // An empty string, as from a sibling with no text, is handled the same as a failed
            // fetch.
            if (newVersion == null || newVersion.isEmpty()) {
                Toast.makeText(InformationActivity.this, "Sorry! data not available at this time",
                        Toast.LENGTH_LONG).show();

            } else {

                // Versions are compared number by number, as on the dashboard.
                if (DashboardActivity.isOlderVersion(appVersion, newVersion)) {

                    // new update available
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The store page opened here names a fixed package id, while the check above
                    // used getPackageName().
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pitc.com.smartptw.onewindowapp"));
                    startActivity(intent);

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(InformationActivity.this);
                    // Not cancelable, so only the OK button closes this dialog.
                    builder.setCancelable(false);
                    builder.setTitle("No update available");
                    builder.setMessage("You have the latest version of this application installed");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }

            }

            // Logged after either branch; a null appVersion or newVersion prints as "null".
            Log.d("update", "Current version " + appVersion +
                    "playstore version " + newVersion);
        }

        /**
         * Runs on the UI thread before the background fetch starts, so the dialog is visible for
         * the whole network request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            alertBuilder = new AlertDialog.Builder(InformationActivity.this);
            progressDialog = new ProgressDialog(InformationActivity.this);
            progressDialog.setTitle("Checking updates ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            // Together with the indeterminate style, the user waits until onPostExecute dismisses
            // it; back does not close it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
