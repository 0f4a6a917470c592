/*
 * Shows contact details under a custom title bar. Tapping the email text opens a chooser to
 * compose a feedback email with a preset subject and body. Back returns to InformationActivity.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class ContactUsActivity extends AppCompatActivity {

    TextView emailView;
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, then InformationActivity is started
        // explicitly as the back target.
        super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(),InformationActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        androidx.appcompat.app.ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarcontactus);

        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();

        // Removes the Toolbar insets and padding so the custom title layout fills the bar.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        emailView=(TextView) findViewById(R.id.tv_email);


        //Creating OnClick Listener for Email View
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the
                // address is prefilled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","app.feedback@mail.example", null));

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Roshan Pakistan Mobile Application");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Feedback/Suggestions: \n");
                // A chooser is shown every time, even when a default email app is set.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });


    }
}
