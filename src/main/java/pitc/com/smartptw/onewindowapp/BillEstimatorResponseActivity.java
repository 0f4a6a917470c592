/*
 * Turns the estimate extras from BillEstimatorActivity into two texts: the total on its own line,
 * and one labelled line for each LINES entry, in table order. The back key and the back button
 * both start BillEstimatorActivity again and finish this screen. They do this because the
 * estimator finishes itself when it opens this one, so nothing is left underneath to return to.
 */
package pitc.com.smartptw.onewindowapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the estimate that BillEstimatorActivity received, one line for each extra it sends.
 */
public class BillEstimatorResponseActivity extends AppCompatActivity {

    // Extra keys with their labels; "CostOfElectrictiy" is spelled as the sender spells it.
    private static final String[][] LINES = {
            {"Off_Peak_units", "Off-peak units"}, {"Peak_Units", "Peak units"},
            {"CostOfElectrictiy", "Cost of electricity"}, {"TR_Surcharge", "TR surcharge"},
            {"FC_Surcharge", "FC surcharge"}, {"NJ_Surcharge", "NJ surcharge"},
            {"Total_Tariff_Charges", "Total tariff charges"}, {"Meter_Rent", "Meter rent"},
            {"Service_Rent", "Service rent"}, {"Elec_Duty", "Electricity duty"},
            {"PTV_Fee", "PTV fee"}, {"GST", "GST"}, {"ETAX", "Extra tax"}, {"FTAX", "Further tax"}};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already started finishing this screen, so only this new start returns the user
        // to an empty estimator form.
        startActivity(new Intent(BillEstimatorResponseActivity.this, BillEstimatorActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_estimator_response);

        ((TextView) findViewById(R.id.tv_ber_total_bill)).setText("Estimated bill: Rs. " + getIntent().getStringExtra("Total_Bill"));
        StringBuilder details = new StringBuilder();
        // The label comes first and the extra key second in each pair. For example, {"GST", "GST"}
        // with an extra of 858 appends "GST: 858". An extra that was not sent reads as null, and
        // StringBuilder appends that as the text "null".
        for (String[] line : LINES) {
            // Every line ends with a newline, and the trim below removes the one after the last
            // line.
            details.append(line[1]).append(": ").append(getIntent().getStringExtra(line[0])).append('\n');
        }
        ((TextView) findViewById(R.id.tv_ber_details)).setText(details.toString().trim());

        findViewById(R.id.btn_ber_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does what the back key does, without the super call, so the estimator
                // is always reopened rather than simply revealed.
                startActivity(new Intent(BillEstimatorResponseActivity.this, BillEstimatorActivity.class));
                finish();
            }
        });
    }
}
