/*
 * Reads a feeder code from the launching intent, builds a graph address from it into the public
 * static graphUrl, and on first creation adds LoadSheddingGraphFragment to the fragment container.
 */
package pitc.com.smartptw.onewindowapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import ui.LoadSheddingGraphFragment;

import androidx.appcompat.app.AppCompatActivity;

public class LoadSheddingGraphActivity extends AppCompatActivity {

    private ImageView backButton;
    /**
     * Static, so it holds the address built by the most recently created instance; onCreate
     * rebuilds it each time, including after rotation.
     */
    public static String graphUrl;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_shedding_graph);

        backButton= (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen below on the back stack; no new screen is
                // started.
                finish();
            }
        });


        // Without a "feeder_code" extra, feederCode is null and the address ends in the text
        // "null".
        String feederCode=getIntent().getStringExtra("feeder_code");
        graphUrl="http://ccms.portal.example/ccms/admin/draw_glaxy_graph_lss.php?feeder_code="+feederCode;

        Log.w("SamGraphFeederCode",feederCode);
        // A screen recreated after a rotation already holds its restored fragment.
        if (savedInstanceState == null) {
            LoadSheddingGraphFragment fragment =new LoadSheddingGraphFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment).commit();
        }
    }
}
