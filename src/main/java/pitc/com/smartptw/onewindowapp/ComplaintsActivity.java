/*
 * Acts as a menu screen for complaints: it sets up a custom title bar and routes its buttons to
 * the complaint form, complaint tracking or the dashboard. Each of these three starts its target
 * and finishes this screen. Back also returns to the dashboard. Logout asks for confirmation and
 * then runs the default back behaviour, which skips this class's own back override.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class ComplaintsActivity extends AppCompatActivity {

    private Button lodgeComplaintButton;
    private Button trackComplaintButton;
    private Button homeButton;
    private Button logoutButton;

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first, then the dashboard is started
        // explicitly, so back always lands on the dashboard.
        super.onBackPressed();
        Intent intent=new Intent(ComplaintsActivity.this,DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);


        androidx.appcompat.app.ActionBar actionBar=getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM makes the bar show only the custom title layout set next.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarcomplaints);

        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();

        // The custom view sits inside a Toolbar. Clearing its content insets and padding lets the
        // title layout span the full bar width.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);

        lodgeComplaintButton = (Button) findViewById(R.id.btn_lodgeacomplaint);
        lodgeComplaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ComplaintsActivity.this,ComplainantInfoActivity.class);
                // Every field is sent as an empty string, so the form screen finds all keys
                // present and starts blank.
                intent.putExtra("ref_No","");
                intent.putExtra("mobile","");
                intent.putExtra("name","");
                intent.putExtra("nearestplace","");
                intent.putExtra("indicator","");


                startActivity(intent);
                finish();
            }
        });

        trackComplaintButton = (Button) findViewById(R.id.btn_trackacomplaint);
        trackComplaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ComplaintsActivity.this,TrackComplaintActivity.class);
                startActivity(intent);
                finish();

            }
        });

        homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ComplaintsActivity.this,DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });


        logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(ComplaintsActivity.this)
                        .setTitle("Really Exit?")
                        .setMessage("Are you sure you want to exit?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calls the superclass version directly, bypassing the override
                                // above, so confirming finishes this screen without opening the
                                // dashboard.
                                ComplaintsActivity.super.onBackPressed();
                            }
                        }).create().show();

            }
        });




    }
}
