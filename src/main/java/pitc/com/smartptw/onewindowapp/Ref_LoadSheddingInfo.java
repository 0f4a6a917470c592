/*
 * Looks up load-shedding details either by a reference number or by searching feeders through one
 * of four fields: feeder code, feeder name, grid name or city name. onCreate restores the last
 * entered values from SharedPreferences, fills autocomplete lists from the saved-search rows of
 * DatabaseHelper, and wires an OptionPicker whose choice decides which input row and whether the
 * search button are visible. The search button checks the chosen field, stores it and starts
 * FeederSearchTask, which posts the type digit and keyword to a service address from the native
 * library. On a reply other than null or "[]" the task opens Ref_searchBy_Act with that reply. The
 * reference button checks the number, stores it and, when a network is connected, starts
 * BackGroundTask.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.Activity;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.DatabaseHelper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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

public class Ref_LoadSheddingInfo extends AppCompatActivity {


    /**
     * Holds the exact label picked in the OptionPicker, e.g. "3. GRID NAME"; the search handler
     * matches the same four labels and sends only the first character as the search type.
     */
    private String selectedSearchBy;
    private AutoCompleteTextView refNoInput;
    private AutoCompleteTextView feederCodeInput, feederNameInput, gridNameInput, cityNameInput;
    private TextView searchByLabel;
    private OptionPicker searchByDialog;
    private ArrayList<String> searchByOptions;
    private Button refSubmitButton, searchButton;
    private RelativeLayout feederCodeLayout, feederNameLayout, gridNameLayout, cityNameLayout;
    private ImageView homeButtonImage;
    /**
     * Heading for the results screen, built in the search handler and read in
     * FeederSearchTask.onPostExecute; it is assigned just after execute() returns, but
     * onPostExecute runs later on the same main thread, so the text is in place when read.
     */
    private String searchResultText;
    /**
     * Refilled from scratch by each FeederSearchTask run on its worker thread.
     */
    StringBuilder responseBuilder;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    Cursor dbCursor;
    ArrayAdapter<String> feederCodeAdapter;
    ArrayAdapter<String> feederNameAdapter;
    /**
     * Back does not simply return: it always opens DashboardActivity with "firsttimerun_flag" set
     * to the string "false" and closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,DashboardActivity.class);
        intent.putExtra("firsttimerun_flag", "false"); //Optional parameters
        startActivity(intent);
        finish();
    }

    static {
        // Runs when the class is loaded, so the native getFeederSearch method is bound before any
        // task calls it.
        System.loadLibrary("keys");
    }

    // Base64-encoded address of the feeder search service, provided by the native library
    public native String getFeederSearch();
    /**
     * The first list backs the feeder-code adapter; onCreate later points this field at fresh
     * lists, so each adapter keeps the list it was built with.
     */
    List<String> suggestions = new ArrayList<String>();
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Created anew in each FeederSearchTask.onPreExecute and dismissed on both paths of
     * onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Static wrapper used by the reference-number button before starting BackGroundTask.
     */
    static boolean isInternetConnected(Ref_LoadSheddingInfo act) {
        return act.hasNetworkConnection();
    }

    private boolean hasNetworkConnection() {
        boolean hasInternet =  false;
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here, as does a network that exists but is not connected.
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if ((netInfo != null) && (netInfo.isConnected())) {
            hasInternet = true;
        }
        return hasInternet;
    }
    /**
     * Takes the input service from act but hides the keyboard using the window token of this
     * activity's focused view; with nothing focused it does nothing.
     */
    public void hideKeyboard(Activity act){
        InputMethodManager keyboard = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if(focus != null){
            keyboard.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref__load_shedding_info);

        searchButton = (Button) findViewById(R.id.btn_search_submit);
        cityNameLayout = (RelativeLayout) findViewById(R.id.rel_cityName);
        gridNameLayout = (RelativeLayout) findViewById(R.id.rel_gridName);
        feederNameLayout = (RelativeLayout) findViewById(R.id.rel_feederName);
        feederCodeLayout = (RelativeLayout) findViewById(R.id.rel_feederCode);
        cityNameInput = (AutoCompleteTextView) findViewById(R.id.edt_cityName);

        // Each saved field is read with "0" as the default and "0" means nothing saved, so a field
        // whose saved value is literally "0" is left blank too.
        SharedPreferences cityNamePrefs = getSharedPreferences("Ref_City", MODE_PRIVATE);
        String savedCityName = cityNamePrefs.getString("City_Name", "0");
        if (savedCityName.equals("0")){
        }
        else{
            cityNameInput.setText(savedCityName);
        }


        feederCodeInput = (AutoCompleteTextView) findViewById(R.id.edt_feederCode);

        SharedPreferences feederCodePrefs = getSharedPreferences("Ref_SearchBy", MODE_PRIVATE);
        String savedFeederCode = feederCodePrefs.getString("Feeder_Code", "0");
        if (savedFeederCode.equals("0")){
        }
        else{
            feederCodeInput.setText(savedFeederCode);
        }


        dbHelper = new DatabaseHelper(getApplicationContext());
        database = dbHelper.getWritableDatabase();
        dbCursor = dbHelper.getSavedSearches(database);
        // Column 1 of each saved-search row fills the feeder-code suggestions; an empty table
        // leaves the list empty and the dropdown shows nothing.
        if(dbCursor.moveToFirst()) {
            do {
                suggestions.add(dbCursor.getString(1));
                Log.w("RobinCur", dbCursor.getString(1));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        dbHelper.close();
        feederCodeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
        // Suggestions appear once two characters are typed; rows saved with "0" in this column
        // still enter the list, but a one-character "0" can never start with a two-character
        // prefix, so it is never offered.
        feederCodeInput.setThreshold(2);
        feederCodeInput.setAdapter(feederCodeAdapter);

        feederNameInput = (AutoCompleteTextView) findViewById(R.id.edt_feederName);

        SharedPreferences feederNamePrefs = getSharedPreferences("Ref_SearchBy2", MODE_PRIVATE);
        String savedFeederName = feederNamePrefs.getString("Feeder_Name", "0");
        if (savedFeederName.equals("0")){
        }
        else{
            feederNameInput.setText(savedFeederName);
        }


        // This opens another helper and database, after the earlier ones were closed. Later saves
        // use whichever helper and database were assigned last. Each field gets its own list.
        suggestions = new ArrayList<String>();
        dbHelper = new DatabaseHelper(getApplicationContext());
        database = dbHelper.getWritableDatabase();
        dbCursor = dbHelper.getSavedSearches(database);
        if(dbCursor.moveToFirst()) {
            do {
                suggestions.add(dbCursor.getString(2));
                Log.w("RobinCur", dbCursor.getString(2));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        dbHelper.close();
        feederNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
        feederNameInput.setThreshold(2);
        feederNameInput.setAdapter(feederNameAdapter);

        gridNameInput = (AutoCompleteTextView) findViewById(R.id.edt_gridName);

        SharedPreferences gridNamePrefs = getSharedPreferences("Ref_SearchByGrid", MODE_PRIVATE);
        String savedGridName = gridNamePrefs.getString("Grid_Name", "0");
        if (savedGridName.equals("0")){
        }
        else{
            gridNameInput.setText(savedGridName);
        }
        searchByLabel = (TextView) findViewById(R.id.tv_searchBy);

        // Tapping the label opens the picker built below; the picker already exists by the time
        // any tap arrives, since onCreate finishes first.
        searchByLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByDialog.show();
            }
        });

        searchByOptions = new ArrayList<String>();
        searchByOptions.add("1. FEEDER CODE");
        searchByOptions.add("2. FEEDER NAME");
        searchByOptions.add("3. GRID NAME");
        searchByOptions.add("4. CITY NAME");

        searchByDialog = new OptionPicker(this, searchByOptions, "SEARCH BY");
        searchByDialog.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String option_name, int option_id) {
                // One input row is shown per known option and the search button is revealed only
                // after one of them; option 2 hides the code row with INVISIBLE, so that row keeps
                // its space in the layout.
                selectedSearchBy = option_name;
                if (option_name.trim().equals("1. FEEDER CODE")) {
                    cityNameLayout.setVisibility(View.GONE);
                    gridNameLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);
                    feederCodeLayout.setVisibility(View.VISIBLE);


                } else if (option_name.trim().equals("2. FEEDER NAME")) {
                    gridNameLayout.setVisibility(View.GONE);
                    cityNameLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.VISIBLE);
                    feederCodeLayout.setVisibility(View.INVISIBLE);

                } else if (option_name.trim().equals("3. GRID NAME")) {
                    feederNameLayout.setVisibility(View.GONE);
                    feederCodeLayout.setVisibility(View.GONE);

                    gridNameLayout.setVisibility(View.VISIBLE);
                    cityNameLayout.setVisibility(View.GONE);


                } else if (option_name.trim().equals("4. CITY NAME")) {
                    feederCodeLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);

                    Log.w("Robin4", "City Name");

                    gridNameLayout.setVisibility(View.GONE);
                    cityNameLayout.setVisibility(View.VISIBLE);

                }
                else {
                    // Any other label returns without showing the button; only the picker's own
                    // "SEARCH BY" title also hides every row and the button, resetting the screen.
                    if ((option_name.equals("SEARCH BY"))){
                        feederCodeLayout .setVisibility(View.GONE);
                        feederNameLayout.setVisibility(View.GONE);
                        gridNameLayout.setVisibility(View.GONE);
                        cityNameLayout.setVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                    }
                    return;
                }
                searchButton.setVisibility(View.VISIBLE);

            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(Ref_LoadSheddingInfo.this);

                if (selectedSearchBy.equals("1. FEEDER CODE")) {


            // length() counts the raw text, spaces included, while the trimmed text is what gets
            // stored and sent, so " 12345" passes the six-character check and searches for
            // "12345".
            if (feederCodeInput.length() !=6){
                Toast.makeText(Ref_LoadSheddingInfo.this, "Enter Correct Feeder Code First", Toast.LENGTH_LONG).show();
            }

            else {
                SharedPreferences feederCodePrefs = getSharedPreferences("Ref_SearchBy", MODE_PRIVATE);
                SharedPreferences.Editor editor = feederCodePrefs.edit();
                editor.putString("Feeder_Code", feederCodeInput.getText().toString().trim());
                // commit() writes synchronously, so the value is on disk before the task starts.
                editor.commit();

                // Arguments follow the suggestion columns read in onCreate: reference number,
                // feeder code, name, then a fourth column; "0" fills the columns this search does
                // not use.
                dbHelper.saveSearch("0", feederCodeInput.getText().toString().trim(), "0","0" ,database);
                        // For "1. FEEDER CODE" substring(0, 1) gives "1", so the task posts type=1
                        // with the code as keyword.
                        new FeederSearchTask(Ref_LoadSheddingInfo.this).execute(selectedSearchBy.substring(0, 1), feederCodeInput.getText().toString().trim());
                        searchResultText = "Search Results for " + '"' + feederCodeInput.getText() + '"';
                    }

                } else if (selectedSearchBy.equals("2. FEEDER NAME")) {

                    if (feederNameInput.getText().toString().trim().equals("")) {
                        Toast.makeText(Ref_LoadSheddingInfo.this, "Enter Feeder Name First", Toast.LENGTH_LONG).show();
                    } else {
                        SharedPreferences feederNamePrefs = getSharedPreferences("Ref_SearchBy2", MODE_PRIVATE);
                        SharedPreferences.Editor editor = feederNamePrefs.edit();
                        editor.putString("Feeder_Name", feederNameInput.getText().toString().trim());
                        editor.commit();


                        // The feeder name goes in the names' column, read for its suggestions.
                        dbHelper.saveSearch("0", "0", feederNameInput.getText().toString().trim(),"0" ,database);
                        new FeederSearchTask(Ref_LoadSheddingInfo.this).execute(selectedSearchBy.substring(0, 1), feederNameInput.getText().toString().trim());
                        searchResultText = "Search Results for " + '"' + feederNameInput.getText() + '"';
                    }

                } else if (selectedSearchBy.equals("3. GRID NAME")) {
                    if (gridNameInput.getText().toString().trim().equals("")) {
                        Toast.makeText(Ref_LoadSheddingInfo.this, "Enter Grid Name First", Toast.LENGTH_LONG).show();
                    } else {

                        // The grid name is kept in preferences only; no row is added to the saved
                        // searches.
                        SharedPreferences gridNamePrefs = getSharedPreferences("Ref_SearchByGrid", MODE_PRIVATE);
                        SharedPreferences.Editor editor = gridNamePrefs.edit();
                        editor.putString("Grid_Name", gridNameInput.getText().toString().trim());
                        editor.commit();

                        new FeederSearchTask(Ref_LoadSheddingInfo.this).execute(selectedSearchBy.substring(0, 1), gridNameInput.getText().toString().trim());
                        searchResultText = "Search Results for " + '"' + gridNameInput.getText() + '"';
                    }

                } else if (selectedSearchBy.equals("4. CITY NAME")) {
                    if (cityNameInput.getText().toString().trim().equals("")) {
                        Toast.makeText(Ref_LoadSheddingInfo.this, "Enter City Name First", Toast.LENGTH_LONG).show();
                    } else {
                        SharedPreferences cityPref = getSharedPreferences("Ref_City", MODE_PRIVATE);
                        SharedPreferences.Editor editor = cityPref.edit();
                        editor.putString("City_Name", cityNameInput.getText().toString().trim());
                        editor.commit();

                        // The city name goes in the same column as feeder names, so it also shows
                        // up in the feeder-name suggestions on the next start.
                        dbHelper.saveSearch("0", "0", cityNameInput.getText().toString().trim(),"0" ,database);
                        new FeederSearchTask(Ref_LoadSheddingInfo.this).execute(selectedSearchBy.substring(0, 1), cityNameInput.getText().toString().trim());
                        searchResultText = "Search Results for " + '"' + cityNameInput.getText() + '"';
                    }
                }


            }

        });


        suggestions = new ArrayList<String>();
          dbHelper = new DatabaseHelper(getApplicationContext());
        database = dbHelper.getWritableDatabase();
        Cursor cur = dbHelper.getSavedSearches(database);
        if(cur.moveToFirst()) {
            do {
                // A third pass reads column 0, the saved reference numbers, into a list of its
                // own for the reference field.
                suggestions.add(cur.getString(0));
            } while (cur.moveToNext());
        }
        // Only the cursor is closed here; this third helper and its database stay open, and the
        // click handlers save through them.
        cur.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
        refNoInput = (AutoCompleteTextView) findViewById(R.id.edt_refNo1);
        refNoInput.setThreshold(2);
        refNoInput.setAdapter(adapter);

        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView instructions = (TextView) findViewById(R.id.tv_instructions);



        SharedPreferences refLoadPref = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
        String savedRefNo = refLoadPref.getString("Ref_load", "0");
        if (savedRefNo.equals("0")){
        }
        else{
            refNoInput.setText(savedRefNo);
        }
        homeButtonImage = (ImageView) findViewById(R.id.btn_home1);
        homeButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ref_LoadSheddingInfo.this,DashboardActivity.class);
                intent.putExtra("firsttimerun_flag", "false"); //Optional parameters
                startActivity(intent);
                finish();
            }
        });
        refSubmitButton = (Button) findViewById(R.id.btn_ref_submit);
        refSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(Ref_LoadSheddingInfo.this);

                // All whitespace is removed, not only the ends, so "1234 5678 901234" becomes a
                // 14-character number and passes the check below.
                String refNo = refNoInput.getText().toString().replaceAll("\\s","");

                // Rejects an empty entry or one shorter than 14 characters after stripping; there
                // is no upper limit on length.
                if (refNo.trim().equals("") | refNo.trim().equals(null) | refNo.trim().length() < 14) {
                    Toast.makeText(getApplicationContext(), "Please Enter Corrent Reference No.", Toast.LENGTH_LONG).show();
                } else {

                    SharedPreferences refLoadPref = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
                    SharedPreferences.Editor editor = refLoadPref.edit();


                    // Preferences and the saved-search row keep the text as typed, spaces
                    // included, while BackGroundTask receives the stripped number.
                    editor.putString("Ref_load", refNoInput.getText().toString());
                    editor.commit();

                    dbHelper.saveSearch(refNoInput.getText().toString(), "0","0", "0", database);
                    // Connectivity is checked after storing, so an offline attempt still records
                    // the number before the toast appears.
                    if (isInternetConnected(Ref_LoadSheddingInfo.this)) {
                        new BackGroundTask(Ref_LoadSheddingInfo.this).execute("LOAD_SHEDDING_DATA", refNo);

                    } else {
                        Toast.makeText(getApplicationContext(), "Internet Connection Failed.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



        refNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                   }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });



    }



    public class FeederSearchTask extends AsyncTask<String, Void, String> {

        /**
         * The context argument is not kept; as an inner class the task reaches the activity
         * through its enclosing instance.
         */
        public FeederSearchTask(Context context){
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the one-digit search type and params[1] the trimmed keyword, in the
            // order the search handler passes them.
            String type = params[0];
            String keyword = params[1];

            try {
                // The Base64 text from the native method is decoded on every run, turning the
                // bytes into text with the platform default charset.
                String feederSearchUrl = new String(Base64.decode(getFeederSearch(), Base64.DEFAULT));
                URL url = new URL(feederSearchUrl);

                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);

                OutputStream outputStream = urlConn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Form-encoded body: type "2" with keyword "Main Road" becomes
                // type=2&keyword=Main+Road, since URLEncoder turns spaces into plus signs.
                String dataString = URLEncoder.encode("type", "UTF-8") +"="+URLEncoder.encode(type, "UTF-8")+
                        "&"+URLEncoder.encode("keyword", "UTF-8")+"="+URLEncoder.encode(keyword, "UTF-8");

                bufferedWriter.write(dataString);
                bufferedWriter.flush();
                // Closing the writer ends the request body; getInputStream below then waits for
                // the reply.
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = urlConn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                responseBuilder = new StringBuilder();
                String line = "";

                // Each line is appended with a newline and the final trim drops the last one,
                // along with any outer whitespace, so a one-line reply comes back unchanged.
                while ( (line= bufferedReader.readLine()) != null){
                    responseBuilder.append(line+"\n");
                }
                urlConn.disconnect();
                Log.w("RobinString", "" + responseBuilder);
                return responseBuilder.toString().trim();
            }catch (Exception ex){
                ex.printStackTrace();
                Log.w("Error_", ex);
                Log.w("Error_", "" + ex.getMessage());
                Log.w("Error_", ex.getCause());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialogBuilder = new AlertDialog.Builder(Ref_LoadSheddingInfo.this);

            progressDialog = new ProgressDialog(Ref_LoadSheddingInfo.this);
            progressDialog.setTitle("Searching Feeder ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            Log.w("ResponseString", "" + response);
            // Besides null and "[]", an empty answer would be passed on as if it were a result.
            if (response == null || (response.equals("[]"))) {
                progressDialog.dismiss();
                Toast.makeText(Ref_LoadSheddingInfo.this, "Sorry! Data not found. Please try again.", Toast.LENGTH_LONG).show();
            } else {

                progressDialog.dismiss();

                // The reply text is passed on unchanged as JSON_STRING along with the heading, and
                // finish() closes this screen once the results screen starts.
                Intent intent = new Intent(Ref_LoadSheddingInfo.this, Ref_searchBy_Act.class);
                intent.putExtra("JSON_STRING", response);
                intent.putExtra("SEARCH_RESULT_TEXT", searchResultText);
                startActivity(intent);
                finish();
            }
        }
    }




}
