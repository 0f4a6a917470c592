package pitc.com.smartptw.onewindowapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's privacy policy; opened from the dashboard drawer.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    // The dashboard finishes itself before opening this screen, so back starts it again.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(PrivacyPolicyActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Goes through onBackPressed, so the button and the system back both restart the dashboard
        // and finish this screen.
        findViewById(R.id.btn_privacy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
