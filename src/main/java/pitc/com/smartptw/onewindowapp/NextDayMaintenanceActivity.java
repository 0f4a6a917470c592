/*
 * Turns 24 hourly status values for the next day, passed as separate intent extras, into ON or OFF
 * and shows them as 12 list rows, each pairing hour i with hour i + 12. A planned schedule array
 * from the same intent can turn an ON hour into OFF, and an "Intervals" array supplies the 24
 * labels. All 24 extras must be present and both arrays must hold at least 24 entries, otherwise a
 * NullPointerException or index error ends onCreate.
 */
package pitc.com.smartptw.onewindowapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import ui.MaintenanceAdapter;
import ui.MaintenanceRow;

import androidx.appcompat.app.AppCompatActivity;

public class NextDayMaintenanceActivity extends AppCompatActivity {
    MaintenanceAdapter adapter;
    /**
     * Holds the last row added, which after the loop pairs entries 11 and 23.
     */
    MaintenanceRow lastRow;
    private ListView maintenanceList;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_day_maintenance);

        backButton= (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // One slot per hour; the extras use a two-digit suffix from 01 to 24, mapping to indices 0
        // to 23.
        String[] TomorrowSchedules=new String[24];
        TomorrowSchedules[0]=getIntent().getStringExtra("TomorrowMaintenance01");
        TomorrowSchedules[1]=getIntent().getStringExtra("TomorrowMaintenance02");
        TomorrowSchedules[2]=getIntent().getStringExtra("TomorrowMaintenance03");
        TomorrowSchedules[3]=getIntent().getStringExtra("TomorrowMaintenance04");
        TomorrowSchedules[4]=getIntent().getStringExtra("TomorrowMaintenance05");
        TomorrowSchedules[5]=getIntent().getStringExtra("TomorrowMaintenance06");
        TomorrowSchedules[6]=getIntent().getStringExtra("TomorrowMaintenance07");
        TomorrowSchedules[7]=getIntent().getStringExtra("TomorrowMaintenance08");
        TomorrowSchedules[8]=getIntent().getStringExtra("TomorrowMaintenance09");
        TomorrowSchedules[9]=getIntent().getStringExtra("TomorrowMaintenance10");
        TomorrowSchedules[10]=getIntent().getStringExtra("TomorrowMaintenance11");
        TomorrowSchedules[11]=getIntent().getStringExtra("TomorrowMaintenance12");
        TomorrowSchedules[12]=getIntent().getStringExtra("TomorrowMaintenance13");
        TomorrowSchedules[13]=getIntent().getStringExtra("TomorrowMaintenance14");
        TomorrowSchedules[14]=getIntent().getStringExtra("TomorrowMaintenance15");
        TomorrowSchedules[15]=getIntent().getStringExtra("TomorrowMaintenance16");
        TomorrowSchedules[16]=getIntent().getStringExtra("TomorrowMaintenance17");
        TomorrowSchedules[17]=getIntent().getStringExtra("TomorrowMaintenance18");
        TomorrowSchedules[18]=getIntent().getStringExtra("TomorrowMaintenance19");
        TomorrowSchedules[19]=getIntent().getStringExtra("TomorrowMaintenance20");
        TomorrowSchedules[20]=getIntent().getStringExtra("TomorrowMaintenance21");
        TomorrowSchedules[21]=getIntent().getStringExtra("TomorrowMaintenance22");
        TomorrowSchedules[22]=getIntent().getStringExtra("TomorrowMaintenance23");
        TomorrowSchedules[23]=getIntent().getStringExtra("TomorrowMaintenance24");

        String[]plannedSchedule=getIntent().getStringArrayExtra("Planned_Schedule_Array");
        String[] Intervals=getIntent().getStringArrayExtra("Intervals");

        // Reading plannedSchedule[0] here fails at once if the array extra is missing.
        Log.w("SamTomorrowPlanned",""+plannedSchedule[0]);

        for(int i=0;i<24;i++)
        {
            // Only the exact string "0" counts as ON; any other value, such as "1", becomes OFF.
            if(TomorrowSchedules[i].equals("0"))
                TomorrowSchedules[i]="ON";
            else
                TomorrowSchedules[i]="OFF";
            // An hour left ON by the previous step is switched OFF when the planned schedule says
            // OFF for the same hour: "0" with planned "OFF" gives OFF, "0" with planned "ON" stays
            // ON, and "1" stays OFF whatever is planned.
            if(TomorrowSchedules[i].equals("ON"))
            {
                if(plannedSchedule[i].equals("OFF"))
                    TomorrowSchedules[i]=plannedSchedule[i];
            }
        }



        maintenanceList =(ListView) findViewById(R.id.maintenance_listView);
        maintenanceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        adapter = new MaintenanceAdapter(getApplication(), R.layout.maintenance_row_layout);
        // With notify on change, each add below refreshes the list at once.
        adapter.setNotifyOnChange(true);
        maintenanceList.setAdapter(adapter);

        for (int i = 0; i < 12; i++) {

            // Row i takes the label and status at i and i + 12, so row 0 shows entries 0 and 12
            // and row 11 shows entries 11 and 23.
            MaintenanceRow row = new MaintenanceRow(Intervals[i], TomorrowSchedules[i], Intervals[i + 12], TomorrowSchedules[i+12]);

            // add to end of list
            lastRow = row;
            adapter.add(row);
        }

        for(int i=0;i<24;i++)
        {
            Log.w("NextMaintenanceValue"+i,TomorrowSchedules[i]);
        }

    }
}
