/*
 * Looks up a complaint by its tracking ID. The submit button checks the field and the connection,
 * then TrackComplaintTask fetches the status off the main thread and writes the outcome into the
 * status text. The service link comes Base64-encoded from the native keys library, which must be
 * loaded before getCOMPLAINT_STATUS_API_LINK is called; the static block does this when the class
 * loads. The back key and the home button both open DashboardActivity and finish this screen.
 */
package pitc.com.smartptw.onewindowapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpGetClient;

/**
 * Asks the complaints service for a ticket's status. The ticket field starts with the last ticket
 * ComplainantInfoActivity registered.
 */
public class TrackComplaintActivity extends AppCompatActivity {

    static {
        System.loadLibrary("keys");
    }

    public native String getCOMPLAINT_STATUS_API_LINK();

    private EditText ticketInput;
    private TextView statusText;

    /**
     * Lets the anonymous click listener test the connection through the activity it was given.
     */
    static boolean isOnline(TrackComplaintActivity context) {
        return context.isNetworkConnected();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(TrackComplaintActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_complaint);

        ticketInput = (EditText) findViewById(R.id.edt_track_ticket_no);
        // The field starts empty when nothing has been saved under TICKET_NO in the
        // Ref_Loadshedding preferences.
        ticketInput.setText(getSharedPreferences("Ref_Loadshedding", Context.MODE_PRIVATE).getString("TICKET_NO", ""));
        statusText = (TextView) findViewById(R.id.tv_track_status);

        findViewById(R.id.btn_track_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces count as empty, and keeps stray spaces out
                // of the request.
                String ticket = ticketInput.getText().toString().trim();
                if (ticket.equals("")) {
                    Toast.makeText(TrackComplaintActivity.this, "Please enter the tracking ID first.", Toast.LENGTH_LONG).show();
                } else if (isOnline(TrackComplaintActivity.this)) {
                    new TrackComplaintTask().execute(ticket);
                } else {
                    Toast.makeText(TrackComplaintActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.btn_track_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TrackComplaintActivity.this, DashboardActivity.class));
                finish();
            }
        });
    }

    public class TrackComplaintTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            statusText.setText("Please wait ...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The native method returns the link Base64-encoded, and it is decoded here on the
                // worker thread.
                String link = new String(Base64.decode(getCOMPLAINT_STATUS_API_LINK(), Base64.DEFAULT));
                // URL-encoding keeps characters such as spaces or & inside the ticket_no
                // parameter.
                return HttpGetClient.get(link + "?ticket_no=" + URLEncoder.encode(params[0], "UTF-8"));
            } catch (Exception e) {
                // Any failure, whether in decoding, encoding or the request, returns null, and
                // onPostExecute then shows the connection message.
                Log.w("TrackComplaintError", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result becomes the text "null", which is not a JSON object. The
                // constructor then throws JSONException, which lands in the catch below.
                JSONObject json = new JSONObject(String.valueOf(result));
                // STATUS must be exactly "TRUE"; any other value shows "not found". A missing
                // field also throws JSONException, so a reply that lacks one shows the connection
                // message instead.
                if (json.getString("STATUS").equals("TRUE")) {
                    statusText.setText("Tracking ID: " + json.getString("TICKET_NO")
                            + "\nCategory: " + json.getString("CATEGORY")
                            + "\nType: " + json.getString("TYPE")
                            + "\nStatus: " + json.getString("COMPLAINT_STATUS"));
                } else {
                    statusText.setText("Complaint not found. Please check the tracking ID.");
                }
            } catch (JSONException e) {
                statusText.setText("Sorry! Internet connection failed. Please try again.");
            }
        }
    }
}
