/*
 * An Android activity that takes a customer reference number and shows either a duplicate bill or
 * parsed billing details for it. The duplicate-bill button builds a web link and opens
 * DuplicateBillActivity. It makes that link from a Base64 prefix returned by a native method plus
 * slices of the number. The submit button saves the number, runs BillFetchTask and, on success,
 * hands the parsed fields to BillingInfoActivity as extras. Numbers whose characters 2–3 are "11"
 * are fetched through LescoBillThread, which reports back through the static apiResponse; all
 * other numbers go through HttpGetClient with a token that setToken copies from Firebase into
 * SharedPreferences. The last number used is kept under "Ref_load" and prefilled on the next
 * start.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import util.HttpGetClient;
import util.DatabaseHelper;
import util.LescoBillThread;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed bill values live in instance fields: BillFetchTask.doInBackground writes them on a worker
 * thread and onPostExecute reads them on the main thread, so they only hold a full bill after a
 * run that returned "TRUE".
 */
public class Ref_BillingInfo extends AppCompatActivity {

    // Filled in by LescoBillThread; "START" while the request is still running
    public static String apiResponse = "";
    /**
     * Both buttons read the reference number from this field, and it suggests numbers loaded from
     * saved searches in onCreate.
     */
    private AutoCompleteTextView edt_refNo1;
    private Button btn_submit, btn_getduplicateBill;
    ProgressDialog progressDialog;
    /**
     * refNo is overwritten on every button click with whitespace stripped, and onPostExecute sends
     * it as "Ref_No", so it carries the value from the latest click.
     */
    String refNo, token;
    /**
     * totalMeters and the three kwhConsumption fields are only filled on the path for numbers that
     * do not have "11" at characters 2–3.
     */
    private String netBill, meterStatus, consumerName, consumerAddress, billDueDate, tariffDescription ,totalMeters,
            kwhConsumption1, kwhConsumption2, kwhConsumption3;
    AlertDialog.Builder alertBuilder;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference dbRef;
    private ImageView img_home;
    SQLiteDatabase db;
    DatabaseHelper helper;

    /**
     * Holds the first column of each saved-search row read in onCreate, and is the backing list of
     * the suggestion adapter.
     */
    List<String> userRef = new ArrayList<String>();

    private String currentAmountDue;
    private String latePaymentSurcharge;
    /**
     * Only the path for numbers without "11" at characters 2–3 sets currentmonthPayment.
     */
    private String currentmonthPayment;
    private String billingMonth;
    String logTag = "CEO_K";

    /**
     * Thirteen slots each for the month history; the slot order differs between the two fetch
     * paths, as noted where each path fills them.
     */
    private String[] prevMonths = new String[13];
    private String[] payments = new String[13];
    private String[] billedAmounts = new String[13];

    static { System.loadLibrary("keys"); }
    /**
     * Each native method returns a Base64 string that is decoded into a link prefix before any
     * path or query text is appended.
     */
    public native String getPITC_DUPLICATEBILL_LINK();
    public native String getPITC_BILLING_API_LINK();
    public native String getLESCO_DUPLICATE_BILL_LINK();

    /**
     * Registers a listener on dbRef that stays active after setup. On every change it copies the
     * node's value into the "TOKEN" preferences under "token". The callback is asynchronous, so a
     * fetch started before the first callback reads the default "0" token.
     */
    private void setToken(){
        dbRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue returns null when the node holds no value; putString with null removes
                // the key, so later reads fall back to "0".
                String value = snapshot.getValue(String.class);
                SharedPreferences sharedPreferences = getSharedPreferences("TOKEN", MODE_PRIVATE);
                SharedPreferences.Editor tokenEditor = sharedPreferences.edit();

                tokenEditor.putString("token", value);
                // commit writes synchronously on the callback thread; its boolean result is
                // ignored.
                tokenEditor.commit(); // Save token in cache memory...
            }

            // A cancelled read changes nothing, so any token saved earlier stays in the
            // preferences.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always opens the dashboard with firsttimerun_flag "false" and finishes this screen,
        // instead of returning to whatever screen was below.
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.putExtra("firsttimerun_flag", "false");
        startActivity(i);
        finish();
    }


    /**
     * True only when there is an active network and it reports connected; getActiveNetworkInfo
     * returns null when no network is active, such as in airplane mode.
     */
    static boolean isInternetAvailable(Ref_BillingInfo input) {
        ConnectivityManager connmgr = (ConnectivityManager) input.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeinfo = connmgr.getActiveNetworkInfo();
        return activeinfo != null && activeinfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref__billing_info);

        TextView tv_refNo = (TextView) findViewById(R.id.retrieveTV);


        // Get our tokens from firebase...
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The "keyAgent" node holds the token that setToken caches.
        dbRef = firebaseDatabase.getReference("keyAgent");
        setToken(); // Call this method to save token in cache....

        ///////////////////////////recentUser references Database///////////////////
        helper=new DatabaseHelper(getApplicationContext());
        // The writable database is kept in db and reused by saveSearch in the submit handler.
        db=helper.getWritableDatabase();
        // Suggestions are read only here. Searches saved later on this screen go to the database
        // only, so they appear the next time onCreate runs.
        Cursor cursor=helper.getSavedSearches(db);

        if (cursor.moveToFirst()) {
            do {
                userRef.add(cursor.getString(0));
            } while(cursor.moveToNext());
        }
        cursor.close();
        ///////////////suggestions Adaptor///////////////
        ArrayAdapter userRefAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, userRef);
        edt_refNo1=(AutoCompleteTextView)findViewById(R.id.edt_refNo1);
        // The dropdown of saved numbers opens once two characters have been typed.
        edt_refNo1.setThreshold(2);
        edt_refNo1.setAdapter(userRefAdaptor);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        TextView tv_instructions = (TextView) findViewById(R.id.tv_instructions);

        // call and get duplicate bill... method
        btn_getduplicateBill = (Button) findViewById(R.id.btn_ref_getDuplicateBill);
        btn_getduplicateBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All whitespace is removed, for example "12 345 6789012 34" becomes
                // "12345678901234".
                refNo = edt_refNo1.getText().toString().replaceAll("\\s","");

                // The number is checked after all whitespace is removed. It must be at least 14
                // characters, because the substrings below read up to index 14, and start with
                // the two digits read as the consumer type.
                if (refNo.trim().equals("") | refNo.trim().equals(null) | refNo.trim().length() < 14 | !refNo.matches("\\d\\d.*")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Corrent Reference No.", Toast.LENGTH_LONG).show();

                } else {

                    // The stripped number is saved before routing, so it is prefilled when this
                    // screen opens again.
                    SharedPreferences sharedPreferences = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
                    SharedPreferences.Editor saveReference = sharedPreferences.edit();

                    saveReference.putString("Ref_load", refNo);
                    saveReference.commit();


                    // Characters 2–3 pick the distribution name and the first two digits the
                    // consumer type. For "25141234567890" the consumer type is 25, which gives
                    // "industrial", and the code "14" matches the third entry below.
                    String distCodeString = refNo.substring(2, 4);
                    String consumertypestring="";
                    int consumertype = Integer.parseInt(refNo.substring(0, 2));
                    String distName=null;
                    // The boundary is 24: a value of 23 gives "general" and 24 gives "industrial",
                    // so the two checks cover every parsed value.
                    if (consumertype < 24) {
                        consumertypestring = "general";
                    }
                    if (consumertype >= 24) {
                        consumertypestring = "industrial";
                    }
                    // Codes not in this table, "11" among them, leave distName null; "11" takes
                    // its own link format below and does not use distName.
                    if (distCodeString.equals("12")) {
                        distName = "gepco";
                    }
                    if (distCodeString.equals("13")) {
                        distName = "fesco";
                    }
                    if (distCodeString.equals("14")) {
                        distName = "iesco";
                    }

                    if (distCodeString.equals("15")) {
                        distName = "mepco";
                    }
                    if (distCodeString.equals("26")) {
                        distName = "pesco";
                    }
                    if (distCodeString.equals("37")) {
                        distName = "hesco";
                    }
                    if (distCodeString.equals("38")) {
                        distName = "sepco";
                    }
                    if (distCodeString.equals("48")) {
                        distName = "qesco";
                    }
                    if (distCodeString.equals("59")) {
                        distName = "tesco";
                    }

                    if (isInternetAvailable(Ref_BillingInfo.this)) {

                        Intent billIntent = null;
                        if (!distCodeString.equals("11")) {  ////////////////     Bills of companies other than LESCO...
                            // The link is the decoded prefix, then the distribution name, "bill/",
                            // the consumer type, "/" and the full number.
                            String str = new String(Base64.decode(getPITC_DUPLICATEBILL_LINK(), Base64.DEFAULT)) + distName + "bill/" + consumertypestring + "/" + refNo;
                            billIntent = new Intent(Ref_BillingInfo.this, DuplicateBillActivity.class);
                            billIntent.putExtra("LINK", str);
                        }
                        else {
                                    // Fixed slices form the query: characters 0–1, then 2–6 as
                                    // nSubDiv and 7–13 as nRefNo. For "01112345678901" this gives
                                    // "01", "11234" and "5678901"; anything past character 14 is
                                    // dropped.
                                    String str = new String(Base64.decode(getLESCO_DUPLICATE_BILL_LINK(), Base64.DEFAULT)) + refNo.substring(0,2)+
                                    "&nSubDiv="+refNo.substring(2,7)+"&nRefNo="+refNo.substring(7,14)+"&strRU=R";
                            billIntent = new Intent(Ref_BillingInfo.this, DuplicateBillActivity.class);
                            billIntent.putExtra("LINK", str);

                        }
                        startActivity(billIntent);
                        // This screen finishes, so it is not left on the back stack under the
                        // duplicate bill.
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), " Internet Connection Failed.", Toast.LENGTH_LONG).show();
                }
            }
        });

        /////////////////Home button ////////////////////////
        img_home = (ImageView) findViewById(R.id.btn_home1);
        // The home button does the same as back: it opens the dashboard with firsttimerun_flag
        // "false" and finishes.
        img_home.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View view) {

                Intent dashboardIntent = new Intent(Ref_BillingInfo.this, DashboardActivity.class);
               dashboardIntent.putExtra("firsttimerun_flag", "false");
                startActivity(dashboardIntent);
                finish();
           }
       });


        btn_submit = (Button) findViewById(R.id.btn_ref_submit);


        SharedPreferences refLoadPrefs = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
        // "0" is the default and means nothing has been saved yet; otherwise the last number from
        // either button is prefilled and the cursor moves to its end.
        String savedRefNo = refLoadPrefs.getString("Ref_load", "0");
        if (!savedRefNo.equals("0")) {
            edt_refNo1.setText(savedRefNo);

        }

        int position = edt_refNo1.getText().length();

        edt_refNo1.setSelection(position);




        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same whitespace stripping as the duplicate-bill button. This check has no digit
                // pattern, only the minimum of 14 characters, which keeps the substring(2,4) in
                // doInBackground in range.
                refNo = edt_refNo1.getText().toString().replaceAll("\\s","");

                // Checks if the refNo is empty or not proper length
                if (refNo.trim().equals("") | refNo.trim().equals(null) | refNo.trim().length() < 14) {
                    Toast.makeText(getApplicationContext(), "Please Enter Corrent Reference No.", Toast.LENGTH_LONG).show();

                }
                // if ref no. of proper length then it will be stored for future use and search a bill based on input
                else {


                    SharedPreferences sharedPreferences = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
                    SharedPreferences.Editor saveReference = sharedPreferences.edit();

                    // Unlike the duplicate-bill path, this stores the text exactly as typed,
                    // whitespace included. saveSearch records it with three "0" values.
                    saveReference.putString("Ref_load", edt_refNo1.getText().toString());
                    saveReference.commit();

                    helper.saveSearch(edt_refNo1.getText().toString(), "0","0","0",db);
                    if (isInternetAvailable(Ref_BillingInfo.this)) {
                        // strings[0] in doInBackground is this already whitespace-free number.
                        new BillFetchTask().execute(refNo.trim());
                    } else
                        Toast.makeText(getApplicationContext(), " Internet Connection Failed\n Turn ON your WiFi or Data Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * onPreExecute shows a progress dialog on the main thread. doInBackground returns the string
     * "TRUE" or "FALSE" after filling the outer fields. onPostExecute dismisses the dialog and
     * then either opens BillingInfoActivity or shows a toast.
     */
    private class BillFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String strRefNo = strings[0];

            // Characters 2–3 of the number choose the data source: "11" uses LescoBillThread,
            // anything else uses HttpGetClient.
            if(strRefNo.substring(2,4).equals("11")) {
                try
                {
                    // apiResponse is set to "START" before the thread starts, so the polling loop
                    // waits until the thread writes a different value.
                    apiResponse = "START";
                    LescoBillThread lbThread = new LescoBillThread();
                    // The number is set before start so the thread can read it.
                    lbThread.refNo = strRefNo;
                    lbThread.join();
                    lbThread.start();
                    while (apiResponse == "START") {
                        try {
                            // Polls every 20 ms on this worker thread.
                            Thread.sleep(20);
                        } catch (Exception e) {
                            // An interrupted sleep stores "FALSE", which ends the loop and makes
                            // the fetch fail.
                            apiResponse = "FALSE";
                        }
                    }

                    // "FALSE" is the failure value; any other value is parsed as JSON below.
                    if(apiResponse.equals("FALSE"))
                        return "FALSE";
                }
                catch(Exception e) {
                    return "FALSE";
                }
                try {
                    Log.w("AldenLESCOBillingAPI", apiResponse);
                    // The response must hold "basicInfo" and "histInfo" objects with every key
                    // read here; a missing key throws JSONException and the task returns "FALSE".
                    JSONObject root = new JSONObject(apiResponse);
                    JSONObject bill = root.getJSONObject("basicInfo");
                    billingMonth = bill.getString("billMonth");
                    Log.w("AldenBillingMonth", billingMonth);
                    // On this path the current amount comes from netBillAfterPayment and the net
                    // bill from netBill; the other path reads currAmntDue and netBillAfterPayment.
                    currentAmountDue = bill.getString("netBillAfterPayment");
                    Log.w("AldenCurrentAmount", currentAmountDue);
                    netBill = bill.getString("netBill");
                    Log.w("AldenNetBill", netBill);
                    meterStatus = bill.getString("meter1Status");
                    Log.w("AldenMeterStatus", meterStatus);
                    consumerName = bill.getString("consumerName");
                    consumerAddress = bill.getString("consumerAddress1");

                    tariffDescription = bill.getString("tariffDescription");
                    billDueDate = bill.getString("billDueDate");
                    // Here an empty LatePaymentSurcharge is passed on as is; only the other path
                    // replaces it with "0".
                    latePaymentSurcharge = bill.getString("LatePaymentSurcharge");


                    JSONObject histInfo = root.getJSONObject("histInfo");
                    // On this path month 13 goes to slot 0 and months 1–12 go to slots 1–12;
                    // payments use the same order.
                    prevMonths[0] = histInfo.getString("gbHistMM13");
                    prevMonths[1] = histInfo.getString("gbHistMM1");
                    prevMonths[2] = histInfo.getString("gbHistMM2");
                    prevMonths[3] = histInfo.getString("gbHistMM3");
                    prevMonths[4] = histInfo.getString("gbHistMM4");
                    prevMonths[5] = histInfo.getString("gbHistMM5");
                    prevMonths[6] = histInfo.getString("gbHistMM6");
                    prevMonths[7] = histInfo.getString("gbHistMM7");
                    prevMonths[8] = histInfo.getString("gbHistMM8");
                    prevMonths[9] = histInfo.getString("gbHistMM9");
                    prevMonths[10] = histInfo.getString("gbHistMM10");
                    prevMonths[11] = histInfo.getString("gbHistMM11");
                    prevMonths[12] = histInfo.getString("gbHistMM12");
                    payments[0] = histInfo.getString("payment13");
                    payments[1] = histInfo.getString("payment1");
                    payments[2] = histInfo.getString("payment2");
                    payments[3] = histInfo.getString("payment3");
                    payments[4] = histInfo.getString("payment4");
                    payments[5] = histInfo.getString("payment5");
                    payments[6] = histInfo.getString("payment6");
                    payments[7] = histInfo.getString("payment7");
                    payments[8] = histInfo.getString("payment8");
                    payments[9] = histInfo.getString("payment9");
                    payments[10] = histInfo.getString("payment10");
                    payments[11] = histInfo.getString("payment11");
                    payments[12] = histInfo.getString("payment12");

                    // Billed amounts use a different order: Assment13 goes to slot 12, Assment1 to
                    // slot 11, down to Assment12 in slot 0.
                    billedAmounts[12] = histInfo.getString("gbHistAssment13");
                    billedAmounts[11] = histInfo.getString("gbHistAssment1");
                    billedAmounts[10] = histInfo.getString("gbHistAssment2");
                    billedAmounts[9] = histInfo.getString("gbHistAssment3");
                    billedAmounts[8] = histInfo.getString("gbHistAssment4");
                    billedAmounts[7] = histInfo.getString("gbHistAssment5");
                    billedAmounts[6] = histInfo.getString("gbHistAssment6");
                    billedAmounts[5] = histInfo.getString("gbHistAssment7");
                    billedAmounts[4] = histInfo.getString("gbHistAssment8");
                    billedAmounts[3] = histInfo.getString("gbHistAssment9");
                    billedAmounts[2] = histInfo.getString("gbHistAssment10");
                    billedAmounts[1] = histInfo.getString("gbHistAssment11");
                    billedAmounts[0] = histInfo.getString("gbHistAssment12");
                } catch (JSONException e) {
                    Log.e("AldenParsingError", "Json parsing error: " + e.getMessage());
                    return "FALSE";
                }
            }
            else
            {

                SharedPreferences sharedPreferences = getSharedPreferences("TOKEN", MODE_PRIVATE);
                // The token is read on the worker thread at fetch time, so it reflects whatever
                // setToken stored last, or "0" if nothing was stored.
                token = sharedPreferences.getString("token", "0");

                // The link is the decoded prefix followed directly by the number and then the
                // token, with no separator between them.
                String response = HttpGetClient.get(new String(Base64.decode(getPITC_BILLING_API_LINK(), Base64.DEFAULT)) + strRefNo + token);
                Log.e(logTag, "Response from url: " + response);

                // A null response from HttpGetClient makes the task return "FALSE".
                if (response != null) {

                    try {
                        JSONObject root = new JSONObject(response);
                        JSONObject bill = root.getJSONObject("basicInfo");
                        billingMonth = bill.getString("billMonth");
                        Log.w("AldenBillingMonth", billingMonth);
                        currentAmountDue = bill.getString("currAmntDue");
                        Log.w("AldenCurrentAmount", currentAmountDue);
                        netBill = bill.getString("netBillAfterPayment");
                        Log.w("AldenNetBill", netBill);
                        meterStatus = bill.getString("meter1Status");
                        Log.w("AldenMeterStatus", meterStatus);
                        consumerName = bill.getString("consumerName");
                        consumerAddress = bill.getString("consumerAddress1");

                        tariffDescription = bill.getString("tariffDescription");
                        billDueDate = bill.getString("billDueDate");
                        // kwhTotMeters is compared as trimmed text to "1", "2" or "3". Any other
                        // value reads no consumption. metersInfo must hold at least that many
                        // entries, or getJSONObject throws and the task returns "FALSE".
                        totalMeters = bill.getString("kwhTotMeters");
                        JSONArray metersInfo = root.getJSONArray("metersInfo");


                        Log.w("AldenTotalMeters", totalMeters);
                        Log.w("AldenMeterInfoArray", metersInfo + "");
                        if (totalMeters.trim().equals("1")) {
                            JSONObject singleMeter = metersInfo.getJSONObject(0);
                            kwhConsumption1 = singleMeter.getString("mtrKwhConsump");
                            Log.w("AldenKWHConsumption_1", kwhConsumption1);
                        } else if (totalMeters.trim().equals("2")) {
                            JSONObject singleMeter = metersInfo.getJSONObject(0);
                            kwhConsumption1 = singleMeter.getString("mtrKwhConsump");
                            Log.w("AldenKWHConsumption_1", kwhConsumption1);
                            singleMeter = metersInfo.getJSONObject(1);
                            kwhConsumption2 = singleMeter.getString("mtrKwhConsump");
                            Log.w("AldenKWHConsumption_2", kwhConsumption2);
                        } else if (totalMeters.trim().equals("3")) {
                            JSONObject singleMeter = metersInfo.getJSONObject(0);
                            kwhConsumption1 = singleMeter.getString("mtrKwhConsump");
                            Log.w("AldenKWHConsumption_1", kwhConsumption1);
                            singleMeter = metersInfo.getJSONObject(1);
                            kwhConsumption2 = singleMeter.getString("mtrKwhConsump");
                            Log.w("AldenKWHConsumption_2", kwhConsumption2);
                            singleMeter = metersInfo.getJSONObject(2);
                            kwhConsumption3 = singleMeter.getString("mtrKwhConsump");
                            Log.w("AldenKWHConsumption_3", kwhConsumption3);
                        }

                        latePaymentSurcharge = bill.getString("LatePaymentSurcharge");
                        currentmonthPayment =  bill.getString("currMonthPayment");
                        // Only an empty string becomes "0"; a value made of spaces is kept.
                        if (latePaymentSurcharge.equals("")) {
                            latePaymentSurcharge = "0";
                        }
                        // The response is parsed a second time for histInfo, which gives the same
                        // object as root.getJSONObject("histInfo").
                        JSONObject histInfo = new JSONObject(response).getJSONObject("histInfo");
                        // This path fills the arrays in reverse: month 1 goes to slot 12 and month
                        // 13 to slot 0, and payments match that order.
                        prevMonths[12] = histInfo.getString("gbHistMM1");
                        prevMonths[11] = histInfo.getString("gbHistMM2");
                        prevMonths[10] = histInfo.getString("gbHistMM3");
                        prevMonths[9] = histInfo.getString("gbHistMM4");
                        prevMonths[8] = histInfo.getString("gbHistMM5");
                        prevMonths[7] = histInfo.getString("gbHistMM6");
                        prevMonths[6] = histInfo.getString("gbHistMM7");
                        prevMonths[5] = histInfo.getString("gbHistMM8");
                        prevMonths[4] = histInfo.getString("gbHistMM9");
                        prevMonths[3] = histInfo.getString("gbHistMM10");
                        prevMonths[2] = histInfo.getString("gbHistMM11");
                        prevMonths[1] = histInfo.getString("gbHistMM12");
                        prevMonths[0] = histInfo.getString("gbHistMM13");
                        payments[12] = histInfo.getString("payment1");
                        payments[11] = histInfo.getString("payment2");
                        payments[10] = histInfo.getString("payment3");
                        payments[9] = histInfo.getString("payment4");
                        payments[8] = histInfo.getString("payment5");
                        payments[7] = histInfo.getString("payment6");
                        payments[6] = histInfo.getString("payment7");
                        payments[5] = histInfo.getString("payment8");
                        payments[4] = histInfo.getString("payment9");
                        payments[3] = histInfo.getString("payment10");
                        payments[2] = histInfo.getString("payment11");
                        payments[1] = histInfo.getString("payment12");
                        payments[0] = histInfo.getString("payment13");

                        // Billed amounts here go in ascending order, with Assment1 in slot 0 and
                        // Assment13 in slot 12.
                        billedAmounts[0] = histInfo.getString("gbHistAssment1");
                        billedAmounts[1] = histInfo.getString("gbHistAssment2");
                        billedAmounts[2] = histInfo.getString("gbHistAssment3");
                        billedAmounts[3] = histInfo.getString("gbHistAssment4");
                        billedAmounts[4] = histInfo.getString("gbHistAssment5");
                        billedAmounts[5] = histInfo.getString("gbHistAssment6");
                        billedAmounts[6] = histInfo.getString("gbHistAssment7");
                        billedAmounts[7] = histInfo.getString("gbHistAssment8");
                        billedAmounts[8] = histInfo.getString("gbHistAssment9");
                        billedAmounts[9] = histInfo.getString("gbHistAssment10");
                        billedAmounts[10] = histInfo.getString("gbHistAssment11");
                        billedAmounts[11] = histInfo.getString("gbHistAssment12");
                        billedAmounts[12] = histInfo.getString("gbHistAssment13");

                    } catch (JSONException e) {
                        Log.e("AldenParsingError", "Json parsing error: " + e.getMessage());
                        return "FALSE";
                    }
                } else {
                    return "FALSE";
                }

            }


            // Reached only after every read on the chosen branch has succeeded.
            return "TRUE";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any result other than "TRUE" leaves the user on this screen with a toast, so they
            // can try again.
            if (s.equals("TRUE")) {
                // progressDialog was created and shown in onPreExecute, so it is dismissed on both paths
                // before the toast or screen change.
                progressDialog.dismiss();

                // The extra keys below are what BillingInfoActivity receives. Renaming one changes
                // what arrives under that name.
                Intent billingInfoIntent = new Intent(Ref_BillingInfo.this, BillingInfoActivity.class);
                billingInfoIntent.putExtra("Billing_Month", billingMonth);
                billingInfoIntent.putExtra("Current_Amount_Due", currentAmountDue);
                billingInfoIntent.putExtra("Net_Bill", netBill);
                billingInfoIntent.putExtra("Meter_Status", meterStatus);
                billingInfoIntent.putExtra("Due_Date", billDueDate);
                billingInfoIntent.putExtra("LatePaymentSurcharge", latePaymentSurcharge);
                billingInfoIntent.putExtra("Tariff_description", tariffDescription);
                // The three history arrays are sent whole as String[] extras in the slot order of
                // whichever path filled them.
                billingInfoIntent.putExtra("Prev_Months", prevMonths);
                billingInfoIntent.putExtra("payments", payments);
                billingInfoIntent.putExtra("Ref_No", refNo);

                billingInfoIntent.putExtra("Consumer_Name",consumerName);
                billingInfoIntent.putExtra("Cons_Address1",consumerAddress);
                billingInfoIntent.putExtra("billed_amount", billedAmounts);

                startActivity(billingInfoIntent);
                // This screen finishes, so back from the bill does not return here.
                finish();
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No data found. Please try again", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run. Because it is not cancelable, back cannot dismiss
            // it while the fetch runs; onPostExecute dismisses it for both results.
            alertBuilder = new AlertDialog.Builder(Ref_BillingInfo.this);
            progressDialog = new ProgressDialog(Ref_BillingInfo.this);
            progressDialog.setTitle("Loading Bill Information ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
