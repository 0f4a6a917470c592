/*
 * Lays out a feeder's load shedding schedule from the extras its sender passed: consumer, feeder,
 * status and totals texts, then a list of 50 rows. Those rows are a heading and 24 hourly rows for
 * today, then the same for yesterday, and the Interval array labels each hour for both days.
 * Buttons forward tomorrow's maintenance data to NextDayMaintenanceActivity, pass the feeder code
 * to LoadSheddingGraphActivity, or open DashboardActivity. The back button and the back key both
 * go through goBack.
 */
package pitc.com.smartptw.onewindowapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows the schedule that BackGroundTask (ACTIVITY_FLAG "REF_BY") or Ref_searchBy_Act
 * ("SEARCH_BY") fetched and passed in as extras: one row an hour for today and for yesterday.
 */
public class LoadSheddingInfoActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super starts finishing this screen, and goBack then opens the screen that sent the
        // schedule.
        goBack();
    }

    // Both senders finish themselves, so back starts the screen the user came from again.
    private void goBack() {
        // Any flag other than SEARCH_BY, including no flag at all, is treated as the
        // reference-number path.
        if ("SEARCH_BY".equals(getIntent().getStringExtra("ACTIVITY_FLAG"))) {
            startActivity(new Intent(this, Ref_searchBy_Act.class));
        } else {
            startActivity(new Intent(this, Ref_LoadSheddingInfo.class));
        }
        finish();
    }

    private String extra(String key) {
        return getIntent().getStringExtra(key);
    }

    // Hour keys are numbered with two digits: 1 gives "01".
    private static String two(int i) {
        return (i < 10 ? "0" : "") + i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_shedding_info);

        // From a search, the reference, name and address lines hold the DISCO, city and "---".
        ((TextView) findViewById(R.id.tv_lsi_consumer)).setText(extra("User_ReferenceNo") + "\n"
                + extra("User_Name") + "\n" + extra("User_Address"));
        ((TextView) findViewById(R.id.tv_lsi_feeder)).setText("Grid: " + extra("grid")
                + "\nFeeder: " + extra("feeder") + "\nCategory: " + extra("Feeder_Cat")
                + "\nLoss: " + extra("Percent_Loss") + "%");
        ((TextView) findViewById(R.id.tv_lsi_status)).setText("Current status: " + extra("Current_status")
                + " (hour " + extra("Current_Hour") + ")\nPTW status: " + extra("PTW_Status"));
        ((TextView) findViewById(R.id.tv_lsi_totals)).setText("Total planned load shedding: "
                + extra("Total_Planned_Loadshedding_Time ") + " hours\nTotal actual load shedding: "
                + extra("Total_Actual_Loadshedding_Time"));

        // This array must hold at least 24 labels, because hour i reads intervals[i - 1]: hour 1
        // uses index 0 and hour 24 uses index 23.
        String[] intervals = getIntent().getStringArrayExtra("Interval");
        ArrayList<String> rows = new ArrayList<String>();
        rows.add("Today " + extra("DATE_LIVE") + "  (interval: planned / actual)");
        for (int i = 1; i <= 24; i++) {
            // Today's afternoon keys keep counting from the morning ones. Hour 12 reads
            // AM_PLANNED12, and hour 13 reads PM_PLANNED13 and PM_ACTUAL13_LIVE.
            String planned = i <= 12 ? extra("AM_PLANNED" + two(i)) : extra("PM_PLANNED" + two(i));
            String live = i <= 12 ? extra("AM_ACTUAL" + two(i) + "_LIVE") : extra("PM_ACTUAL" + two(i) + "_LIVE");
            rows.add(intervals[i - 1] + "   " + planned + " / " + live);
        }
        rows.add("Yesterday " + extra("DATE01") + "  (interval: planned / actual)");
        for (int i = 1; i <= 24; i++) {
            // Yesterday's afternoon actual keys restart at 01, so hour 13 reads PM_ACTUAL01. Its
            // planned key stays YESTERDAY_PLANNED13, because those keys run from 01 to 24.
            String actual = i <= 12 ? extra("AM_ACTUAL" + two(i)) : extra("PM_ACTUAL" + two(i - 12));
            rows.add(intervals[i - 1] + "   " + extra("YESTERDAY_PLANNED" + two(i)) + " / " + actual);
        }
        ((ListView) findViewById(R.id.lv_lsi_hours)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

        findViewById(R.id.btn_lsi_next_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoadSheddingInfoActivity.this, NextDayMaintenanceActivity.class);
                // Copies the 24 maintenance extras one by one under the same names,
                // TomorrowMaintenance01 through TomorrowMaintenance24. The new screen cannot read
                // this screen's intent.
                for (int i = 1; i <= 24; i++) {
                    intent.putExtra("TomorrowMaintenance" + two(i), extra("TomorrowMaintenance" + two(i)));
                }
                // The arrays are passed on under new names: Planned_Tomorrow becomes
                // Planned_Schedule_Array, and Interval becomes Intervals.
                intent.putExtra("Planned_Schedule_Array", getIntent().getStringArrayExtra("Planned_Tomorrow"));
                intent.putExtra("Intervals", getIntent().getStringArrayExtra("Interval"));
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_lsi_graph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feeder extra is "code-name"; the graph wants the code alone.
                Intent intent = new Intent(LoadSheddingInfoActivity.this, LoadSheddingGraphActivity.class);
                // A feeder extra of "1234-NAME" sends "1234". A feeder with no dash is sent whole,
                // because split then returns the full string as its only element.
                intent.putExtra("feeder_code", extra("feeder").split("-")[0]);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_lsi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Unlike back, home finishes this screen and opens the dashboard directly, whatever the
        // sender was.
        findViewById(R.id.btn_lsi_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoadSheddingInfoActivity.this, DashboardActivity.class);
                // The flag is sent as the string "false", not as a boolean extra.
                intent.putExtra("firsttimerun_flag", "false"); //Optional parameters
                startActivity(intent);
                finish();
            }
        });
    }
}
