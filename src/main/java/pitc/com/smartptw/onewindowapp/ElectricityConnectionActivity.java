/*
 * Entry screen for new electricity connections, showing a custom title bar and four buttons plus a
 * clickable layout. Applying opens NewConnectionApplicationActivity inside the app, while the
 * layout opens a web consumer form in an external browser; both need a working connection and show
 * a toast otherwise. The track button is disabled. Home and system back both go to MainActivity,
 * while the logout button asks for confirmation and then finishes only this screen.
 */
package pitc.com.smartptw.onewindowapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ElectricityConnectionActivity extends AppCompatActivity {
    private Button logoutButton,homeButton,applyButton,trackButton;
    private LinearLayout applyLayout;

    /**
     * getActiveNetworkInfo returns null with no active network, so that case and a
     * connected-but-not-ready network both give false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first; MainActivity is then started as a new
        // screen, and finish is called again with no further effect.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_connection);
        ActionBar actionBar = getSupportActionBar();
        // Showing only the custom view hides the default title. The zero insets and padding on the
        // parent Toolbar below let the custom title bar span the full width.
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarnewconnection);
        Toolbar parent=(Toolbar) actionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding( 0,0,0,0 );

        applyButton=(Button) findViewById( R.id.btn_applyForNewConnection );
        applyButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInternet(ElectricityConnectionActivity.this)){
                    // This screen is not finished here, so backing out of the application form
                    // returns here.
                    Intent intent = new Intent(ElectricityConnectionActivity.this, NewConnectionApplicationActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Internet Connection Failed.", Toast.LENGTH_LONG).show();
                }
            }
        } );
        trackButton=(Button) findViewById( R.id.btn_trackApplication );
        // Disabled as soon as the view is bound, so tracking cannot be started from this screen.
        trackButton.setEnabled( false );
        applyLayout=(LinearLayout)findViewById(R.id.linearlayout_applyNewConnection);

        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInternet(ElectricityConnectionActivity.this)){
                    // The form opens in whatever app handles ACTION_VIEW for the URL, usually a
                    // browser, outside this app.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://203.0.113.10/nec_form/consumer_form.php"));
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Internet Connection Failed.", Toast.LENGTH_LONG).show();
                }
            }
        });

        homeButton=(Button)findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ElectricityConnectionActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        logoutButton=(Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new androidx.appcompat.app.AlertDialog.Builder(ElectricityConnectionActivity.this).setTitle("Really Exit?")
                        .setMessage("Are you sure you want to exit?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calls the superclass back handling directly, which finishes this
                                // activity without the override's jump to MainActivity.
                                ElectricityConnectionActivity.super.onBackPressed();
                            }
                        }).create().show();
            }
        });
    }
    /**
     * A static wrapper so the anonymous listeners can reach the private isOnline through the
     * activity instance.
     */
    static boolean hasInternet(ElectricityConnectionActivity activity) {
        return activity.isOnline();
    }
}
