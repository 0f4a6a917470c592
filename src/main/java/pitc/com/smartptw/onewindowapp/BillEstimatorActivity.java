/*
 * Collects bill inputs for an electricity connection, posts them to a remote bill-estimator
 * service, and opens a result screen with the returned charges. onCreate wires two option pickers
 * (connection type, then meter phase), the TV-sets spinner and the calculate button. Picking a
 * type sets the type code, shows the matching input fields and fixes or unlocks the meter phase.
 * The calculate button validates the fields for that type, checks connectivity and starts
 * FetchBillTask. The task sends a form-encoded POST off the main thread and then, on the main
 * thread, parses the JSON reply and passes each charge to BillEstimatorResponseActivity as an
 * intent extra.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import picker.OnOptionSelectedListener;
import picker.OptionPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the String fields below, shared by the pickers, the calculate button and
 * FetchBillTask; each value is kept as the exact text sent in the request body.
 */
public class BillEstimatorActivity extends AppCompatActivity {

    /**
     * Loads the native library "keys" when the class is first used, before any call to the native
     * method below can run.
     */
    static
    {
        System.loadLibrary("keys");
    }

    /**
     * Implemented in the "keys" native library; FetchBillTask Base64-decodes its result and uses
     * the decoded text as the service URL.
     */
    public native String getPITC_BILL_ESTIMATOR_API_LINK();

    AlertDialog.Builder alertBuilder;
    /**
     * Created and shown in FetchBillTask.onPreExecute and dismissed in onPostExecute, so it only
     * exists while a request is running.
     */
    ProgressDialog loadingDialog;

    private Button calculateButton;
    /**
     * Set in doInBackground from the decoded native string on each request.
     */
    URL apiUrl=null;
    private TextView connectionTypeView;
    private TextView meterPhaseView;
    private EditText offPeakUnitsEdit;
    private EditText peakUnitsEdit;
    private EditText loadInKwhEdit;
    private CheckBox edExemptCheckBox;
    private CheckBox gstExemptCheckBox;
    private Spinner tvSetsSpinner;
    private OptionPicker connectionTypeDialog;
    private OptionPicker meterPhaseDialog;
    private TextInputLayout loadInKwhLayout;
    private TextInputLayout peakUnitsLayout;
    private ImageView homeButton;
    private TextView billInfoButton;

    /**
     * Options for the meter-phase picker; the connection-type listener clears and refills it, so
     * it holds both phases for types 1, 3 and 4 and stays empty for types 5 and 6.
     */
    ArrayList<String> meterPhaseList;

    /**
     * Type code sent as Connection_Type; "0" means no type has been picked yet, and the calculate
     * button then only shows a prompt.
     */
    private String connectionType = "0";
    /**
     * This label text doubles as the "not chosen" marker; otherwise the field holds "01" (single)
     * or "03" (three phase).
     */
    private String meterPhase = "SELECT METER PHASE";
    private String offPeakUnits = "";
    private String peakUnits = "";
    private String loadInKwh = "";
    private String meterRent = "";
    private String serviceRent = "";
    private String gstExempt = "";
    private String edExempt = "";
    private String tvSets = "";
    /**
     * Filled from the tenth task argument in doInBackground and sent as Meter_Phase.
     */
    private String meterPhaseCode;

    /**
     * getActiveNetworkInfo returns null when there is no default network, so this is true only
     * when a network exists and reports itself connected.
     */
    private boolean isInternetConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * Static wrapper used by the calculate button before starting a request; with no connection a
     * toast is shown and nothing is sent.
     */
    static boolean checkInternet(BillEstimatorActivity billEstimatorActivity){
        return billEstimatorActivity.isInternetConnected();
    }

    /**
     * The default back handling finishes this screen; the dashboard is then started explicitly so
     * the user lands there rather than on whatever screen is below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(BillEstimatorActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_estimator);

        // Created before the meter-phase picker is built, because that picker is given this list
        // and the type listener fills it later.
        meterPhaseList = new ArrayList<>();

        homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BillEstimatorActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });

        loadInKwhLayout = findViewById(R.id.textInputLayout_loadinKWH);
        peakUnitsLayout = findViewById(R.id.textInputLayout_peak_units);


        // These labels are matched by exact string, including their spacing, in the listener
        // below, so any change here must be made there too.
        ArrayList<String> connectionTypes = new ArrayList<>();
        connectionTypes.add("A1(01)   - DOMESTIC");
        connectionTypes.add("A1(03)   - DOMESTIC");
        connectionTypes.add("A2(04)   - COMMERCIAL");
        connectionTypes.add("A2B(05)  - COMMERCIAL");
        connectionTypes.add("A2C(06)T - COMMERCIAL");


        connectionTypeDialog = new OptionPicker(this, connectionTypes, "SELECT CONNECTION TYPE");
        connectionTypeDialog.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String value, int index) {
                // Runs only after the user opens the picker, by which time onCreate has assigned
                // connectionTypeView, meterPhaseView and the edit fields.
                connectionTypeView.setText(value);
                // Cleared first so each type choice rebuilds the phase options from scratch
                // instead of adding duplicates; for example, picking type 1 twice still leaves two
                // entries.
                meterPhaseList.clear();
                // Maps the label to the numeric type code; for example "A2B(05)  - COMMERCIAL"
                // gives "5". A label that matches none keeps the previous code.
                if (value.equals("A1(01)   - DOMESTIC")){
                    connectionType = "1";
                }
                else if (value.equals("A1(03)   - DOMESTIC")){
                    connectionType = "3";
                }
                else if (value.equals("A2(04)   - COMMERCIAL")){
                    connectionType = "4";
                }
                else if (value.equals("A2B(05)  - COMMERCIAL")){
                    connectionType = "5";
                }
                else if (value.equals("A2C(06)T - COMMERCIAL")){
                    connectionType = "6";
                }
                // The type decides which inputs are shown. Type 1 and type 4 use units only, type
                // 3 adds peak units, and type 6 adds both peak units and load. Type 5 shows load
                // only.
                if (connectionType.equals("1")) {
                    offPeakUnitsEdit.setHint("Units");
                    loadInKwhLayout.setVisibility(View.GONE);
                    peakUnitsLayout.setVisibility(View.GONE);
                }
                else if (connectionType.equals("3")) {
                    offPeakUnitsEdit.setHint("Units (Off Peak)");
                    peakUnitsLayout.setVisibility(View.VISIBLE);
                    loadInKwhLayout.setVisibility(View.GONE);
                }
                else if (connectionType.equals("4")) {
                    offPeakUnitsEdit.setHint("Units");
                    peakUnitsLayout.setVisibility(View.GONE);
                    loadInKwhLayout.setVisibility(View.GONE);
                }
                else if (connectionType.equals("5")){
                    offPeakUnitsEdit.setHint("Units");
                    loadInKwhLayout.setVisibility(View.VISIBLE);
                    peakUnitsLayout.setVisibility(View.GONE);
                }
                else if (connectionType.equals("6")){
                    offPeakUnitsEdit.setHint("Units (Off Peak)");
                    loadInKwhLayout.setVisibility(View.VISIBLE);
                    peakUnitsLayout.setVisibility(View.VISIBLE);
                }
                // Types 1, 3 and 4 let the user pick the phase, and the label and meterPhase are
                // reset so a new choice is needed.
                if ((value.equals("A1(01)   - DOMESTIC")) || (value.equals("A1(03)   - DOMESTIC")) || (value.equals("A2(04)   - COMMERCIAL"))){
                    meterPhaseList.add("SINGLE PHASE");
                    meterPhaseList.add("THREE PHASE");
                    meterPhaseView.setText("SELECT METER PHASE");
                    meterPhase = "SELECT METER PHASE";
                    meterPhaseView.setClickable(true);
                }
                else if ((value.equals("A2B(05)  - COMMERCIAL")) || (value.equals("A2C(06)T - COMMERCIAL"))) {
                    // Types 5 and 6 are fixed to three phase: the code "03" is set directly and
                    // the phase view is locked, so no phase choice is needed.
                    meterPhaseView.setText("THREE PHASE");
                    meterPhase = "03";
                    meterPhaseView.setClickable(false);
                }
            }
        });
        // Opening this view shows the connection-type picker, which is where every type-dependent
        // setting starts.
        connectionTypeView = findViewById(R.id.spinner_connection_type);
        connectionTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionTypeDialog.show();
            }
        });

        // The meter-phase picker reads from meterPhaseList, which stays empty until a connection
        // type is chosen.
        meterPhaseDialog = new OptionPicker(this, meterPhaseList, "SELECT CONNECTION TYPE");
        meterPhaseDialog.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String value, int index) {
                // Converts the shown label into the two-digit phase code that is sent as
                // Meter_Phase.
                if (value.equals("SINGLE PHASE")){
                    meterPhase = "01";
                }
                else if (value.equals("THREE PHASE")){
                    meterPhase = "03";
                }
                meterPhaseView.setText(value);
            }
        });
        meterPhaseView = findViewById(R.id.spinner_meterphase);
        meterPhaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meterPhaseDialog.show();
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it to keep the
        // phase locked until a connection type enables it.
        meterPhaseView.setClickable(false);

        calculateButton = findViewById(R.id.btn_calculate);
        loadInKwhEdit = findViewById(R.id.ed_Load_In_KWH);
        offPeakUnitsEdit = findViewById(R.id.ed_offPeak_Units);
        peakUnitsEdit = findViewById(R.id.ed_Peak_Units);
        EditText meterRentEdit = findViewById(R.id.ed_meter_rent);
        EditText serviceRentEdit = findViewById(R.id.ed_service_rent);
        edExemptCheckBox = findViewById(R.id.Ch_ED_Exempt);
        gstExemptCheckBox = findViewById(R.id.Ch_GST_Exempt);

        // All inputs are read at click time, so the request always reflects the fields as they
        // stand when the button is pressed.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(BillEstimatorActivity.this);
                // The main units field is used by every type; its hint reads "Units" or "Units
                // (Off Peak)" by type, but its value always goes out as Offpeak_Units.
                offPeakUnits = offPeakUnitsEdit.getText().toString().trim();
                // The rents are fixed to "0" here; the meter and service rent edit fields found
                // above are not read.
                meterRent = "0";
                serviceRent = "0";
                // tvSetsSpinner is assigned later in onCreate, which is fine because this listener
                // runs only on a click after onCreate has finished.
                tvSets = tvSetsSpinner.getSelectedItem().toString().trim();
                // Each checkbox becomes the flag "1" or "0" sent as ED_Exempt and GST_Exempt.
                if (edExemptCheckBox.isChecked()){
                    edExempt = "1";
                }
                else{
                    edExempt = "0";
                }
                if (gstExemptCheckBox.isChecked()){
                    gstExempt = "1";
                }
                else{
                    gstExempt = "0";
                }
                Log.w("AlexOffPeakUnits", offPeakUnits);
                // Types 1 and 4 need only a chosen phase and the units field before a request is
                // sent.
                if ((connectionType.equals("1")) || (connectionType.equals("4"))){
                    if (meterPhase.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else{
                        if (offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")){
                            Toast.makeText(BillEstimatorActivity.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                        }
                        else{
                            // The ten arguments are positional and must stay in this order,
                            // because doInBackground reads them by index 0 to 9.
                            if (checkInternet(BillEstimatorActivity.this)){
                                new FetchBillTask(BillEstimatorActivity.this).execute(connectionType, offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, meterPhase);
                            }
                            else{
                                Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else if (connectionType.equals("3")){
                    // Type 3 also requires peak units, which are read only in this branch.
                    if (meterPhase.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else{
                        // Read only after the phase check passes, so a missing phase gives the
                        // phase prompt first.
                        peakUnits = peakUnitsEdit.getText().toString().trim();
                        if (peakUnits.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")){
                            Toast.makeText(BillEstimatorActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();
                        }
                        else{

                            if (checkInternet(BillEstimatorActivity.this)){
                                new FetchBillTask(BillEstimatorActivity.this).execute(connectionType, offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, meterPhase);
                            }
                            else{
                                Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else if (connectionType.equals("5")){
                    // Type 5 already has phase "03" from the type listener, so this check passes
                    // and the load field is the extra required input.
                    if (meterPhase.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else{
                        // Load is read only in the branches where its field is shown (types 5 and
                        // 6).
                        loadInKwh = loadInKwhEdit.getText().toString().trim();
                        if (loadInKwh.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")){
                            Toast.makeText(BillEstimatorActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();
                        }
                        else{

                            if (checkInternet(BillEstimatorActivity.this)){
                                new FetchBillTask(BillEstimatorActivity.this).execute(connectionType, offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, meterPhase);
                            }
                            else{
                                Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else if (connectionType.equals("6")){
                    if (meterPhase.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else{
                        // Type 6 needs both load and peak units in addition to the units field.
                        loadInKwh = loadInKwhEdit.getText().toString().trim();
                        peakUnits = peakUnitsEdit.getText().toString().trim();
                        if (peakUnits.equals("") || loadInKwh.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")){
                            Toast.makeText(BillEstimatorActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();
                        }
                        else{

                            if (checkInternet(BillEstimatorActivity.this)){
                                new FetchBillTask(BillEstimatorActivity.this).execute(connectionType, offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, meterPhase);
                            }
                            else{
                                Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else if (connectionType.equals("0")){
                    Toast.makeText(BillEstimatorActivity.this, "Please first select connection type", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The spinner offers "01" to "07"; the selected text is sent as NoOfTVSets unchanged.
        tvSetsSpinner = findViewById(R.id.spinner_TVSets);

//        Spinner Drop down elements
        List<String> tvSetsList = new ArrayList<String>();
        tvSetsList.add("01");
        tvSetsList.add("02");
        tvSetsList.add("03");
        tvSetsList.add("04");
        tvSetsList.add("05");
        tvSetsList.add("06");
        tvSetsList.add("07");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tvSetsList);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        tvSetsSpinner.setAdapter(dataAdapter);

        homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BillEstimatorActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Opens the billing-info screen and finishes this one, so going back from there does not
        // return here.
        billInfoButton = findViewById(R.id.btn_billInfo);
        billInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BillEstimatorActivity.this, Ref_BillingInfo.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Uses this activity's focused view for the window token; when nothing has focus the call does
     * nothing.
     */
    public void hideKeyboard(Activity activity){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null){
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Inner class, so it writes straight into the activity's fields and loadingDialog;
     * onPreExecute and onPostExecute run on the main thread, doInBackground on a worker thread.
     */
    public class FetchBillTask extends AsyncTask<String, Void, String> {

        public FetchBillTask(Context context) {

        }

        /**
         * Returns the trimmed response body, or null when any IOException occurs, including the
         * one HttpURLConnection throws from getInputStream on an error status.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                // The decoded native string must form a valid URL; a MalformedURLException is an
                // IOException, so it also ends in a null result.
                apiUrl = new URL(new String(Base64.decode(getPITC_BILL_ESTIMATOR_API_LINK(), Base64.DEFAULT)));
                // Copies the positional arguments back into the shared fields, so onPostExecute
                // can later pass the sent unit and rent values to the result screen.
                connectionType = strings[0];
                offPeakUnits = strings[1];
                peakUnits = strings[2];
                loadInKwh = strings[3];
                meterRent = strings[4];
                serviceRent = strings[5];
                tvSets = strings[6];
                edExempt = strings[7];
                gstExempt = strings[8];
                meterPhaseCode = strings[9];

                // Builds a form-encoded body; for type 3, single phase, 100 off-peak, 20 peak, one
                // TV set and no exemptions it becomes
                // Connection_Type=3&Meter_Phase=01&Peak_Units=20&Offpeak_Units=100&NoOfTVSets=01&ED_Exempt=0&GST_Exempt=0&MeterRent=0&ServiceRent=0&lknw=
                // with load left empty.
                String data = URLEncoder.encode("Connection_Type", "UTF-8")+"="+URLEncoder.encode(connectionType, "UTF-8")+"&"
                        +URLEncoder.encode("Meter_Phase", "UTF-8")+"="+URLEncoder.encode(meterPhaseCode, "UTF-8")+"&"
                        +URLEncoder.encode("Peak_Units", "UTF-8")+"="+URLEncoder.encode(peakUnits, "UTF-8")+"&"
                        +URLEncoder.encode("Offpeak_Units", "UTF-8")+"="+URLEncoder.encode(offPeakUnits, "UTF-8")+"&"
                        +URLEncoder.encode("NoOfTVSets", "UTF-8")+"="+URLEncoder.encode(tvSets, "UTF-8")+"&"
                        +URLEncoder.encode("ED_Exempt", "UTF-8")+"="+URLEncoder.encode(edExempt, "UTF-8")+"&"
                        +URLEncoder.encode("GST_Exempt", "UTF-8")+"="+URLEncoder.encode(gstExempt, "UTF-8")+"&"
                        +URLEncoder.encode("MeterRent", "UTF-8")+"="+URLEncoder.encode(meterRent, "UTF-8")+"&"
                        +URLEncoder.encode("ServiceRent", "UTF-8")+"="+URLEncoder.encode(serviceRent, "UTF-8")+"&"
                        +URLEncoder.encode("lknw", "UTF-8")+"="+URLEncoder.encode(loadInKwh, "UTF-8");

                // setDoOutput(true) is what lets the body be written to the connection's output
                // stream below.
                HttpURLConnection httpURLConnection = (HttpURLConnection)apiUrl.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                // The writer is flushed and closed before the response is read, so the whole body
                // has been sent by the time the reply is requested.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // Reads the reply line by line, adding a newline after each; the final trim
                // removes the trailing one.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line=bufferedReader.readLine())!=null){
                    stringBuilder.append(line+"\n");
                }
                httpURLConnection.disconnect();
                Log.w("AlexString", stringBuilder.toString().trim());
                return stringBuilder.toString().trim();

            } catch (IOException e) {
                // On failure the stack trace is printed and control falls through to return null,
                // which onPostExecute turns into an error toast.
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Expects a JSON object whose "server_response" array holds the charges in its first
         * element; a missing key or empty array throws JSONException and takes the error path.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null result means the request failed in doInBackground.
                if (s != null){
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("server_response");
                    JSONObject billData = jsonArray.getJSONObject(0);
                    // The key strings must match the server's reply exactly as written, including
                    // "CostOfElectrictiy".
                    String totalBill = billData.getString("Total_Bill");
                    String costOfElectricity = billData.getString("CostOfElectrictiy");
                    String trSurcharge = billData.getString("TR_Surcharge");
                    String fcSurcharge = billData.getString("FC_Surcharge");
                    String totalTariffCharges = billData.getString("Total_Tariff_Charges");
                    String elecDuty = billData.getString("Elec_Duty");
                    String ptvFee = billData.getString("PTV_Fee");
                    String njSurcharge = billData.getString("NJ_Surcharge");
                    String gst = billData.getString("GST");
                    String etax = billData.getString("ETAX");
                    String ftax = billData.getString("FTAX");
                    // Each charge is passed as a String extra under its server key, alongside the
                    // units and rents that were sent.
                    Intent intent = new Intent(BillEstimatorActivity.this, BillEstimatorResponseActivity.class);
                    intent.putExtra("Total_Bill", totalBill);
                    intent.putExtra("CostOfElectrictiy", costOfElectricity);
                    intent.putExtra("TR_Surcharge", trSurcharge);
                    intent.putExtra("FC_Surcharge", fcSurcharge);
                    intent.putExtra("Total_Tariff_Charges", totalTariffCharges);
                    intent.putExtra("Elec_Duty", elecDuty);
                    intent.putExtra("PTV_Fee", ptvFee);
                    intent.putExtra("NJ_Surcharge", njSurcharge);
                    // These values come from the shared fields set in doInBackground, not from the
                    // server reply.
                    intent.putExtra("Off_Peak_units", offPeakUnits);
                    intent.putExtra("Peak_Units", peakUnits);
                    intent.putExtra("Meter_Rent", meterRent);
                    intent.putExtra("Service_Rent", serviceRent);
                    intent.putExtra("GST", gst);
                    intent.putExtra("ETAX", etax);
                    intent.putExtra("FTAX", ftax);
                    // The result screen is started and this screen finished, so back from the
                    // results does not return to the form.
                    startActivity(intent);
                    finish();
                    loadingDialog.dismiss();
                }
                else{
                    // Each exit path dismisses the non-cancellable dialog, otherwise it would stay
                    // on screen with no way to close it.
                    loadingDialog.dismiss();
                    Toast.makeText(BillEstimatorActivity.this, "Sorry! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not the expected JSON lands here and gets the same message as a
                // failed request.
                e.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(BillEstimatorActivity.this, "Sorry! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the progress dialog is already showing
         * while the request is in flight.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(BillEstimatorActivity.this);
            loadingDialog = new ProgressDialog(BillEstimatorActivity.this);
            loadingDialog.setTitle("Calculating Estimated Bill ...");
            loadingDialog.setMessage("Please wait ...");
            loadingDialog.setIndeterminate(true);
            // Not cancellable, so the user cannot leave the dialog while the request runs;
            // onPostExecute dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }
}
