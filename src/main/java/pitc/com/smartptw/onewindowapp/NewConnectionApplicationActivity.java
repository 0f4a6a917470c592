/*
 * Shows the new-connection application layout under a custom title view stretched across the
 * action bar; the system back key leads to ElectricityConnectionActivity.
 */
package pitc.com.smartptw.onewindowapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class NewConnectionApplicationActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, ElectricityConnectionActivity is started explicitly and
        // this screen finished, so back lands there.
        Intent intent = new Intent(this, ElectricityConnectionActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connection_application);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // show the custom title view
        getSupportActionBar().setCustomView(R.layout.titlebarnewconnectionapplication); //add the custom view

        // Zero content insets and padding on the parent Toolbar remove the gap a toolbar leaves by
        // default at its start.
        Toolbar parent = (Toolbar) ab.getCustomView().getParent();
        // stretch the custom title view to the full toolbar width
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

    }
}
