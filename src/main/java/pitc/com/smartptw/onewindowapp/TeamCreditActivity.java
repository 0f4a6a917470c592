package pitc.com.smartptw.onewindowapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Credits to the team that made the app; opened from the dashboard drawer.
 */
public class TeamCreditActivity extends AppCompatActivity {

    // The dashboard finishes itself before opening this screen, so back starts it again.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(TeamCreditActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_credit);

        // Goes through onBackPressed, so the button and the system back both restart the dashboard
        // and finish this screen.
        findViewById(R.id.btn_credit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
