/*
 * Lets the user search feeders by code, name, grid or city, lists the matches, and, when a row is
 * tapped, fetches that feeder's live, planned and interval data and passes a full day's schedule
 * to LoadSheddingInfoActivity. onCreate fills the list from a JSON_STRING extra, wires the spinner
 * that shows one input field at a time, and loads earlier searches from the local database as
 * autocomplete suggestions. The search button posts the type digit and keyword through
 * SearchFeedersTask, whose reply refills the parallel feeder arrays that the row-click handler
 * indexes. FetchScheduleTask reads the selected feeder and disco fields, joins three HTTP replies
 * with '|', and on the main thread turns them into hourly arrays and intent extras. Both tasks
 * share the progressDialog field, which is created in onPreExecute and dismissed on the success
 * and error branches of onPostExecute.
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import util.HttpGetClient;
import common.SearchResultsAdapter;
import common.FeederRow;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers this activity as the spinner's listener at its end, so onItemSelected below
 * is the handler that decides which input field and buttons are shown.
 */
public class Ref_searchBy_Act extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


	/**
	 * Shared by both AsyncTasks. Each onPreExecute replaces it with a new dialog, so onPostExecute
	 * always dismisses the dialog of the most recent task.
	 */
	ProgressDialog progressDialog;
	AlertDialog.Builder alertBuilder;
	/**
	 * Raw live-data reply, stored by FetchScheduleTask's background step before it is joined with
	 * the other two replies.
	 */
	String galaxyData;
	/**
	 * Set from the first data row of the live reply. feederLabel joins feeder_code and feeder with
	 * a dash, for example code "123456" and feeder "MAIN" give "123456-MAIN".
	 */
	String gridName, feederLabel;
	private ImageView homeImage;
	private TextView searchByRefText;
	private Spinner searchBySpinner;
	/**
	 * Trimmed text of the chosen spinner option. The search button compares it with the exact
	 * option strings, including the inner runs of spaces in the grid and city options.
	 */
	private String selectedSearchBy;
	private List<String> searchByOptions;
	private ArrayAdapter<String> searchByAdapter;
	private RelativeLayout cityLayout, gridLayout, feederNameLayout, feederCodeLayout;
	private AutoCompleteTextView gridInput;
	private Button searchButton;

	private LinearLayout resultsLayout;
	private TextView searchResultsText;
	SearchResultsAdapter resultsAdapter;
	private ListView resultsListView;
	/**
	 * Holds only the most recent FeederRow added, which is the final row after each fill of the
	 * list.
	 */
	FeederRow lastRow;

	/**
	 * Six parallel arrays: index i in each one describes the same feeder, and it matches list row
	 * i because rows are added in the same order. Both onCreate and SearchFeedersTask rebuild all
	 * six together.
	 */
	private String feederCodes[];
	private String feederNames[];
	private String grids[];
	private String cities[];
	private String discoNames[];
	private String discoCodes[];

	/**
	 * Set by the row-click handler and read by FetchScheduleTask to build its request URLs and
	 * some of the extras.
	 */
	private String selectedFeederCode;
	private String selectedDiscoCode;
	private String selectedDiscoName;
	private String selectedCity;



	/**
	 * Goes back to Ref_LoadSheddingInfo and finishes this activity, so the search screen is not
	 * left behind it.
	 */
	@Override
	public void onBackPressed() {
		Intent home = new Intent(Ref_searchBy_Act.this, Ref_LoadSheddingInfo.class);
		startActivity(home);
		finish();
	}


	/**
	 * Twenty-four slot labels for the schedule screen. They come from the interval service, or
	 * from a fixed twelve-hour list when the disco is not found.
	 */
	String intervals[];
	/**
	 * Reused for both saved-search queries in onCreate and closed after each one.
	 */
	Cursor cur;
	ArrayAdapter<String> feederCodeAdapter;
	ArrayAdapter<String> feederNameAdapter;
	DatabaseHelper dbHelper;
	SQLiteDatabase database;
	private AutoCompleteTextView feederCodeInput;
	private AutoCompleteTextView feederNameInput;
	private AutoCompleteTextView edCityName;

	/**
	 * Starts as the feeder-code suggestion list. onCreate later points it at a new list for names,
	 * so the two adapters hold separate lists.
	 */
	List<String> suggestions = new ArrayList<String>();
	String referenceNo;
	private String userName;
	private String userAddress;
	/**
	 * Sent as the ACTIVITY_FLAG extra so the schedule screen can tell which screen opened it.
	 */
	String activityFlag = "SEARCH_BY";

	/**
	 * Accumulators that FetchScheduleTask writes. They are fields, so they keep their values
	 * between taps until onPreExecute resets them. In the code shown, nothing adds to
	 * pmActualMinutes, so the total outage equals actualMinutes.
	 */
	double actualMinutes = 0;
	double pmActualMinutes = 0;
	int actualHours = 0;
	double plannedAmOffCount = 0;
	double plannedPmOffCount = 0;
	int totalPlannedOff = 0;

	// native methods to call api urls


	public native String getGAXLAXY_LOADSHEDDING_DATA(); // live data

	/**
	 * Returns Base64 text that decodes to a URL prefix. FetchScheduleTask appends the disco code
	 * to it.
	 */
	public native String getFeedersIntervals();

	/**
	 * Decodes to a URL prefix that FetchScheduleTask follows with the feeder code, "&disco_code="
	 * and the disco code.
	 */
	public native String getPlannedSchedule();

	/**
	 * Decodes to the full URL that SearchFeedersTask posts its form data to.
	 */
	public native String getSearchFeeders();


	// loads the native library that supplies the Base64-encoded service URLs
	static
	{
		// Runs once when the class loads, before any native method can be called. If the library
		// cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class cannot be
		// used.
		System.loadLibrary("keys");

	}



	/**
	 * Static wrapper used by the row-click handler to check the network before it starts a
	 * schedule fetch.
	 */
	static boolean isOnline(Ref_searchBy_Act activity)
	{
		return activity.isNetworkAvailable();

	}


	/**
	 * Returns false when there is no active network, where getActiveNetworkInfo gives null, or
	 * when that network is not connected. A true result does not mean the service itself can be
	 * reached.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	/**
	 * Hides the soft keyboard through the window token of the focused view. When no view has
	 * focus, it does nothing.
	 */
	public void hideKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ref_search_by_);

		homeImage = (ImageView) findViewById(R.id.btn_home2);

		// The home icon does the same as the back button: it opens Ref_LoadSheddingInfo and closes
		// this screen.
		homeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home = new Intent(Ref_searchBy_Act.this, Ref_LoadSheddingInfo.class);
				startActivity(home);
				finish();
			}
		});



// 		On Successful search - display results in a list
		resultsListView = (ListView) findViewById(R.id.listview_feederslist);
		// Clears the list first so it stays empty if the incoming JSON fails to parse.
		resultsListView.setAdapter(null);

		try {
			// If the JSON_STRING extra is missing, String.valueOf turns it into the text "null".
			// That fails to parse, the JSONException is caught below, and the list stays empty.
			JSONObject obj = new JSONObject(String.valueOf(getIntent().getStringExtra("JSON_STRING")));
			JSONArray json = obj.getJSONArray("search");

			// All six arrays are sized to the reply's row count. An empty "search" array gives an
			// empty list and no crash.
			feederCodes = new String[json.length()];
			feederNames = new String[json.length()];
			grids = new String[json.length()];
			cities = new String[json.length()];
			discoNames = new String[json.length()];
			discoCodes = new String[json.length()];

			for (int i = 0; i < json.length(); i++) {
				JSONObject row = json.getJSONObject(i);
				// getString throws when a key is missing. The throw happens before the adapter is
				// created, so none of the rows is shown.
				feederCodes[i] = row.getString("feeder_code").trim();
				feederNames[i] = row.getString("feeder_name").trim();
				grids[i] = row.getString("grid").trim();
				cities[i] = row.getString("city").trim();
				discoNames[i] = row.getString("disco_name").trim();
				discoCodes[i] = row.getString("disco_code").trim();
			}

			resultsAdapter = new SearchResultsAdapter(getApplication(), R.layout.searchresults_row_layout);
			resultsListView.setAdapter(resultsAdapter);

			for (int i = 0; i < json.length(); i++) {
				// Row numbers are 1-based strings, so index 0 is shown as "1".
				lastRow = new FeederRow("" + (i + 1), feederCodes[i], feederNames[i], grids[i], cities[i], discoNames[i]);
				resultsAdapter.add(lastRow);
			}
			resultsListView.setAdapter(resultsAdapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		edCityName = (AutoCompleteTextView) findViewById(R.id.edt_cityName);

		feederCodeInput = (AutoCompleteTextView) findViewById(R.id.edt_feederCode);
		SharedPreferences sharedPreferences = getSharedPreferences("Ref_SearchBy", MODE_PRIVATE);
		// "0" marks a code that was never saved. Any other saved value is placed in the field
		// again.
		String savedFeederCode = sharedPreferences.getString("Feeder_Code", "0");
		if (!savedFeederCode.equals("0")) {
			feederCodeInput.setText(savedFeederCode);
		}

		// load saved entries for the autocomplete suggestions

		dbHelper = new DatabaseHelper(getApplicationContext());
		database = dbHelper.getWritableDatabase();

		// The previous searches are read into the suggestion list. Column 1 holds
		// feeder codes and column 2, added below, feeder names.
		cur = dbHelper.getSavedSearches(database);

		// moveToFirst returns false on an empty cursor, so with no saved searches the suggestion
		// list stays empty.
		if (cur.moveToFirst()) {
			do {
				suggestions.add(cur.getString(1));
				Log.w("RowanCur", cur.getString(1));
			}
			while (cur.moveToNext());
		}
		cur.close();
		// Closes this first helper. The database field is opened again below, before the search
		// button's saveSearch calls use it.
		dbHelper.close();
		feederCodeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
		// Suggestions appear only after the user has typed two characters.
		feederCodeInput.setThreshold(2);
		feederCodeInput.setAdapter(feederCodeAdapter);


		feederNameInput = (AutoCompleteTextView) findViewById(R.id.edt_feederName);
		SharedPreferences sharedPreferences2 = getSharedPreferences("Ref_SearchBy2", MODE_PRIVATE);
		String savedFeederName = sharedPreferences2.getString("Feeder_Name", "0");
		if (!savedFeederName.equals("0")) {
			feederNameInput.setText(savedFeederName);
		}

		// load saved entries for the autocomplete suggestions

		// The names get a list of their own.
		suggestions = new ArrayList<String>();
		// This second helper and its writable database stay open for the rest of the activity. The
		// search button handler calls saveSearch on them.
		dbHelper = new DatabaseHelper(getApplicationContext());
		database = dbHelper.getWritableDatabase();

		cur = dbHelper.getSavedSearches(database);

		if (cur.moveToFirst()) {
			do {
				suggestions.add(cur.getString(2));
				Log.w("RowanCur", cur.getString(2));
			}
			while (cur.moveToNext());
		}
		cur.close();
		feederNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
		feederNameInput.setThreshold(2);
		feederNameInput.setAdapter(feederNameAdapter);


		// Search By Grid
		gridInput = (AutoCompleteTextView) findViewById(R.id.edt_gridName);


		searchResultsText = (TextView) findViewById(R.id.tv_searchResults);
		searchResultsText.setText(getIntent().getStringExtra("SEARCH_RESULT_TEXT"));

		searchByRefText = (TextView) findViewById(R.id.tv_searchBy_ref);

		// Tapping the search-by label also returns to Ref_LoadSheddingInfo.
		searchByRefText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home = new Intent(Ref_searchBy_Act.this, Ref_LoadSheddingInfo.class);
				startActivity(home);
				finish();
			}
		});

//		On List Row Item Click
		resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the parallel arrays. This holds only while the list rows
				// and the arrays come from the same parse, which both fill paths keep.
				selectedFeederCode = feederCodes[position];
				selectedDiscoCode = discoCodes[position];
				selectedDiscoName = discoNames[position];
				selectedCity = cities[position];




				// Checks the network first. Offline, it shows a toast and starts no task.
				if (isOnline(Ref_searchBy_Act.this)) {
					new FetchScheduleTask(Ref_searchBy_Act.this).execute();
				} else {
					Toast.makeText(getApplicationContext(), "Internet Connection Failed\nTurn ON your WiFi or Data Connection", Toast.LENGTH_LONG).show();
				}
			}
		});

		resultsLayout = (LinearLayout) findViewById(R.id.linlayout_searchResults);


		searchButton = (Button) findViewById(R.id.btn_search_submit);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard(Ref_searchBy_Act.this);
				// If the spinner still shows "SEARCH BY", the button is hidden, and even if
				// pressed none of these branches match.
				if (selectedSearchBy.equals("1. FEEDER CODE")) {

					// length() counts every character, including spaces, so exactly six are
					// required. For example, "12345" gets the toast. The value that is saved and
					// sent is trimmed.
					if (feederCodeInput.length() == 6) {
						SharedPreferences.Editor editor = getSharedPreferences("Ref_SearchBy", MODE_PRIVATE).edit();
						editor.putString("Feeder_Code", feederCodeInput.getText().toString().trim());
						// commit writes the preference at once, so it is there for the next
						// onCreate.
						editor.commit();

						// Saves the code in the second argument position, with "0" in the other
						// positions.
						dbHelper.saveSearch("0", feederCodeInput.getText().toString().trim(), "0", "0", database);
						// substring(0, 1) takes the option's leading digit, so "1. FEEDER CODE" is
						// sent as type "1".
						new SearchFeedersTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0, 1), feederCodeInput.getText().toString().trim());

						// The header shows the untrimmed text the user typed, in quotes.
						searchResultsText.setText("Search Results for \"" + feederCodeInput.getText() + '"');
					} else {
						Toast.makeText(Ref_searchBy_Act.this, "Enter Correct Feeder Code First", Toast.LENGTH_LONG).show();
					}


				} else if (selectedSearchBy.equals("2. FEEDER NAME")) {
					// Empty or all-space input is rejected before anything is saved or sent.
					if (feederNameInput.getText().toString().trim().equals("")) {
						Toast.makeText(Ref_searchBy_Act.this, "Enter Feeder Name First", Toast.LENGTH_LONG).show();
					} else {

						SharedPreferences.Editor editor = getSharedPreferences("Ref_SearchBy2", MODE_PRIVATE).edit();
						editor.putString("Feeder_Name", feederNameInput.getText().toString().trim());
						editor.commit();

						dbHelper.saveSearch("0", "0", feederNameInput.getText().toString().trim(), "0", database);
						new SearchFeedersTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0, 1), feederNameInput.getText().toString().trim());
						searchResultsText.setText("Search Results for \"" + feederNameInput.getText() + '"');
					}
				} else if (selectedSearchBy.equals("3.      GRID NAME")) {
					if (gridInput.getText().toString().trim().equals("")) {
						Toast.makeText(Ref_searchBy_Act.this, "Enter Grid Name First", Toast.LENGTH_LONG).show();
					} else {
						// Grid searches are not written to the preferences or the database, unlike
						// the other three types.
						new SearchFeedersTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0, 1), gridInput.getText().toString().trim());
						searchResultsText.setText("Search Results for \"" + gridInput.getText() + '"');
					}
				} else if (selectedSearchBy.equals("4.      CITY NAME")) {

					if (edCityName.getText().toString().trim().equals("")) {
						Toast.makeText(Ref_searchBy_Act.this, "Enter City Name First", Toast.LENGTH_LONG).show();
					} else {
						// The city is passed in the same argument position as the feeder name in
						// the name branch.
						dbHelper.saveSearch("0", "0", edCityName.getText().toString().trim(), "0", database);
						new SearchFeedersTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0, 1), edCityName.getText().toString().trim());
						searchResultsText.setText("Search Results for \"" + edCityName.getText() + '"');
					}
				}

			}
		});

		// Input field Layouts
		cityLayout = (RelativeLayout) findViewById(R.id.rel_cityName);
		gridLayout = (RelativeLayout) findViewById(R.id.rel_gridName);
		feederNameLayout = (RelativeLayout) findViewById(R.id.rel_feederName);
		feederCodeLayout = (RelativeLayout) findViewById(R.id.rel_feederCode);



//		Spinner (Search By Types)
		searchBySpinner = (Spinner) findViewById(R.id.search_by);
		// This anonymous listener is replaced when setOnItemSelectedListener(this) runs at the end
		// of onCreate. After that, the activity's own onItemSelected handles selections.
		searchBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				selectedSearchBy = adapterView.getItemAtPosition(i).toString().trim();

				// search by feeder code
				if (selectedSearchBy.equals("1. FEEDER CODE")) {
					cityLayout.setVisibility(View.GONE);
					gridLayout.setVisibility(View.GONE);
					feederNameLayout.setVisibility(View.GONE);
					feederCodeLayout.setVisibility(View.VISIBLE);
				} else if (selectedSearchBy.equals("2. FEEDER NAME")) {
					gridLayout.setVisibility(View.GONE);
					cityLayout.setVisibility(View.GONE);
					feederNameLayout.setVisibility(View.VISIBLE);
					feederCodeLayout.setVisibility(View.INVISIBLE);
				} else if (selectedSearchBy.equals("3.      GRID NAME")) {
					feederNameLayout.setVisibility(View.GONE);
					feederCodeLayout.setVisibility(View.GONE);
					gridLayout.setVisibility(View.VISIBLE);
					cityLayout.setVisibility(View.GONE);
				} else if (selectedSearchBy.equals("4.      CITY NAME")) {
					feederCodeLayout.setVisibility(View.GONE);
					feederNameLayout.setVisibility(View.GONE);
					Log.w("Rowan4", "City Name");
					gridLayout.setVisibility(View.GONE);
					cityLayout.setVisibility(View.VISIBLE);

					// In this city branch the button is shown and the method returns at once, so
					// resultsLayout keeps its visibility here.
					searchButton.setVisibility(View.VISIBLE);
					return;

				} else if (selectedSearchBy.equals("SEARCH BY")) {
					feederCodeLayout.setVisibility(View.GONE);
					feederNameLayout.setVisibility(View.GONE);
					gridLayout.setVisibility(View.GONE);
					cityLayout.setVisibility(View.GONE);
					searchButton.setVisibility(View.GONE);
					return;
				} else {
					return;
				}

				searchButton.setVisibility(View.VISIBLE);
				resultsLayout.setVisibility(View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


// 		Drop Down List values
		searchByOptions = new ArrayList<>();
		// These exact strings, inner spaces included, are the match keys used by onItemSelected
		// and the search button. Position 0 is the placeholder.
		searchByOptions.add("SEARCH BY");
		searchByOptions.add("1. FEEDER CODE");
		searchByOptions.add("2. FEEDER NAME");
		searchByOptions.add("3.      GRID NAME");
		searchByOptions.add("4.      CITY NAME");

		// Uses a custom row layout, and the option text is placed in its tv_selectitem view.
		searchByAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, R.id.tv_selectitem, searchByOptions);
		searchBySpinner.setAdapter(searchByAdapter);
		// Replaces the anonymous listener set above, so this activity's onItemSelected is the one
		// that runs.
		searchBySpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

		// trim() lets the options rebuilt after a search, which carry a trailing space such as "1.
		// FEEDER CODE ", still match these comparisons.
		selectedSearchBy = adapterView.getItemAtPosition(i).toString().trim();

		if (selectedSearchBy.equals("1. FEEDER CODE")) {
			cityLayout.setVisibility(View.GONE);
			gridLayout.setVisibility(View.GONE);
			feederNameLayout.setVisibility(View.GONE);
			feederCodeLayout.setVisibility(View.VISIBLE);
		} else if (selectedSearchBy.equals("2. FEEDER NAME")) {
			gridLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			feederNameLayout.setVisibility(View.VISIBLE);
			// INVISIBLE hides the code field but keeps its space in the layout, unlike the GONE
			// used for the other fields.
			feederCodeLayout.setVisibility(View.INVISIBLE);
		} else if (selectedSearchBy.equals("3.      GRID NAME")) {
			feederNameLayout.setVisibility(View.GONE);
			feederCodeLayout.setVisibility(View.GONE);
			gridLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.GONE);
		} else if (selectedSearchBy.equals("4.      CITY NAME")) {
			feederCodeLayout.setVisibility(View.GONE);
			feederNameLayout.setVisibility(View.GONE);
			Log.w("Rowan4", "City Name");
			gridLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.VISIBLE);

		} else if (selectedSearchBy.equals("SEARCH BY")) {
			feederCodeLayout.setVisibility(View.GONE);
			feederNameLayout.setVisibility(View.GONE);
			gridLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			return;
		} else {
			// Any other text leaves all views as they are.
			return;
		}

		// After a real search type is chosen, the button is shown and the old results are hidden.
		searchButton.setVisibility(View.VISIBLE);
		resultsLayout.setVisibility(View.GONE);

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}


	// searches feeders by the chosen type and keyword and shows the results in the list
	public class SearchFeedersTask extends AsyncTask<String, Void, String> {


		/**
		 * Clears the list as soon as the task is built, before the request starts. The context
		 * argument is not stored.
		 */
		public SearchFeedersTask(Context context) {
			resultsListView.setAdapter(null);
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the one-digit search type and params[1] the trimmed keyword.
			String searchType = params[0];
			String searchKey = params[1];

			try {
				URL url = new URL(new String(Base64.decode(getSearchFeeders(), Base64.DEFAULT)));

				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setDoInput(true);
				OutputStream outputStream = httpURLConnection.getOutputStream();
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				// Builds a form-encoded body. For example, type "2" with keyword "ABC ROAD" gives
				// "type=2&keyword=ABC+ROAD", because URLEncoder turns spaces into '+'.
				String data = URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(searchType, "UTF-8") + "&" +
						URLEncoder.encode("keyword", "UTF-8") + "=" + URLEncoder.encode(searchKey, "UTF-8");
				bufferedWriter.write(data);
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();
				// For an HTTP error status, getInputStream throws. The catch below then makes the
				// task return "Failed".
				InputStream inputStream = httpURLConnection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String line = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((line = bufferedReader.readLine()) != null) {
					// Joins the reply lines with newlines. The trim on return removes the last
					// one.
					stringBuilder.append(line + "\n");
				}
				httpURLConnection.disconnect();

				Log.w("RowanString", "" + stringBuilder);
				return stringBuilder.toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returned after any exception. "Failed" is not JSON, so onPostExecute's parse throws
			// and the "Data not found" toast is shown.
			return "Failed";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				resultsListView.setAdapter(null);

				try {
					JSONObject obj = new JSONObject(result);
					JSONArray json = obj.getJSONArray("search");

					// New arrays replace the old ones, so later row clicks index the new results.
					feederCodes = new String[json.length()];
					feederNames = new String[json.length()];
					grids = new String[json.length()];
					cities = new String[json.length()];
					discoNames = new String[json.length()];
					discoCodes = new String[json.length()];

					for (int i = 0; i < json.length(); i++) {
						JSONObject row = json.getJSONObject(i);
						feederCodes[i] = row.getString("feeder_code").trim();
						feederNames[i] = row.getString("feeder_name").trim();
						grids[i] = row.getString("grid").trim();
						cities[i] = row.getString("city").trim();
						discoNames[i] = row.getString("disco_name").trim();
						discoCodes[i] = row.getString("disco_code").trim();
					}

					resultsAdapter = new SearchResultsAdapter(getApplication(), R.layout.searchresults_row_layout);
					resultsListView.setAdapter(resultsAdapter);

					for (int i = 0; i < json.length(); i++) {
						lastRow = new FeederRow("" + (i + 1), feederCodes[i], feederNames[i], grids[i], cities[i], discoNames[i]);
						resultsAdapter.add(lastRow);
					}

					// Swaps the search form for the results: the button and every input field are
					// hidden, and resultsLayout is shown.
					searchButton.setVisibility(View.GONE);
					resultsLayout.setVisibility(View.VISIBLE);

					// remove input fields
					cityLayout.setVisibility(View.GONE);
					gridLayout.setVisibility(View.GONE);
					feederNameLayout.setVisibility(View.GONE);
					feederCodeLayout.setVisibility(View.GONE);

					// for refresh listview
					resultsListView.setAdapter(null);
					resultsListView.setAdapter(resultsAdapter);


					// for refresh spinner
					searchByOptions = new ArrayList<>();
					searchByOptions.add("SEARCH BY");
					searchByOptions.add("1. FEEDER CODE ");
					searchByOptions.add("2. FEEDER NAME ");
					searchByOptions.add("3.      GRID NAME");
					searchByOptions.add("4.      CITY NAME");

					// The adapter is built on the application context rather than the activity.
					searchByAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, R.id.tv_selectitem, searchByOptions);
					searchBySpinner.setAdapter(null);
					searchBySpinner.setAdapter(searchByAdapter);


				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(Ref_searchBy_Act.this, "Sorry! Data not found. Please try again.", Toast.LENGTH_LONG).show();
				}

				Log.w("RowanSearch", result);
				// Runs after both the success path and the JSON-error path.
				progressDialog.dismiss();
			} else {
				progressDialog.dismiss();
				Toast.makeText(Ref_searchBy_Act.this, "Sorry! Data not found. Please try again.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Each search makes a new progress dialog. Since it is not cancelable, the user cannot
			// dismiss it, and it stays until onPostExecute closes it.
			alertBuilder = new AlertDialog.Builder(Ref_searchBy_Act.this);
			progressDialog = new ProgressDialog(Ref_searchBy_Act.this);
			progressDialog.setTitle("Searching Feeder ...");
			progressDialog.setMessage("Please wait ...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}



	/**
	 * Takes no parameters. It reads the selected feeder and disco fields set by the row click. The
	 * stored context is used for the toasts and for the intent that opens the schedule screen.
	 */
	public class FetchScheduleTask extends AsyncTask<String, Void, String> {
		private Context context;

		public FetchScheduleTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				URL url = new URL(new String(Base64.decode(getGAXLAXY_LOADSHEDDING_DATA(), Base64.DEFAULT)));
				// Appends to the URL's string form: the decoded prefix, then the feeder code,
				// "&disco_code[]=" and the disco code.
				String galaxyUrlStr = url + selectedFeederCode + "&disco_code[]=" + selectedDiscoCode;
				galaxyData = HttpGetClient.get(galaxyUrlStr);
				Log.w("RowanGalaxyData", galaxyData);

				String plannedUrlStr = new String(Base64.decode(getPlannedSchedule(), Base64.DEFAULT)) + selectedFeederCode + "&disco_code=" + selectedDiscoCode;
				String plannedSchedule = HttpGetClient.get(plannedUrlStr);

				String intervalUrlStr = new String(Base64.decode(getFeedersIntervals(), Base64.DEFAULT)) + selectedDiscoCode;
				String intervalStr = HttpGetClient.get(intervalUrlStr);
				Log.w("RowanJsonInterval", intervalStr);
				// The three replies are joined in a fixed order: live data, planned schedule,
				// intervals. onPostExecute picks them by position as tokens 0, 1 and 2, so this
				// order must match.
				return galaxyData + "|" + plannedSchedule + "|" + intervalStr;
			} catch (Exception e) {
				e.printStackTrace();
				// A null result leads onPostExecute to the final "Data Not Found" toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				// The pipe is escaped because split takes a regular expression, where a bare '|'
				// means alternation.
				String[] tokens = result.split("\\|");

				if (tokens[0] != null) {
					// The text "0" as the live reply counts as no data and gives the "Data Not
					// Found" toast.
					if (!tokens[0].equals("0")) {


						try {

							//get Grid
							JSONArray json = new JSONArray(result);
							JSONObject firstItem = json.getJSONObject(0);
							// Reads the path [0].response.data[0]. Only the first feeder row of
							// the reply is used.
							JSONObject responseObject = firstItem.getJSONObject("response");

							JSONArray dataArray = responseObject.getJSONArray("data");

							JSONObject feederData = dataArray.getJSONObject(0);

							gridName = feederData.getString("grid");
							feederLabel = feederData.getString("feeder_code") + "-" + feederData.getString("feeder");


							// for current status
							String currentStatus = feederData.getString("current_status");
							String iso_date_time1 = feederData.getString("cdate");
							// Characters 11 and 12 of cdate are read as the hour, which assumes a
							// "YYYY-MM-DD HH" layout at the start of the value.
							String currentHour = iso_date_time1.substring(11, 13);
							Log.w("RowanCurrent_Hour", currentHour);

							// Characters 8 and 9 are the day of the month, and characters 5 and 6
							// the month.
							String trimspace = iso_date_time1.substring(8, 10).trim();

							String yesterdayYear, yesterdayMonth, yesterdayDay;
							int newDays;

							// calculate the previous day's date
							if (iso_date_time1.substring(5, 7).equals("01") && trimspace.equals("01")) {
								yesterdayYear = "" + (Integer.parseInt(iso_date_time1.substring(0, 4)) - 1);
								yesterdayMonth = "12";
								newDays = 31;
							} else if (iso_date_time1.substring(5, 7).equals("02") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "01";
								newDays = 31;
							} else if (iso_date_time1.substring(5, 7).equals("03") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "02";
								int year = Integer.parseInt(iso_date_time1.substring(0, 4));
								// When the year is divisible by 4, February gets 29 days;
								// otherwise it gets 28.
								if ((year % 4) == 0) {
									newDays = 29;
								} else {
									newDays = 28;
								}
							} else if (iso_date_time1.substring(5, 7).equals("04") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "03";
								newDays = 31;
							} else if (iso_date_time1.substring(5, 7).equals("05") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "04";
								newDays = 30;
							} else if (iso_date_time1.substring(5, 7).equals("06") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "05";
								newDays = 31;
							} else if (iso_date_time1.substring(5, 7).equals("07") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "06";
								newDays = 30;
							} else if (iso_date_time1.substring(5, 7).equals("08") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "07";
								newDays = 31;
							} else if (iso_date_time1.substring(5, 7).equals("09") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "08";
								newDays = 31;
							} else if (iso_date_time1.substring(5, 7).equals("10") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "09";
								newDays = 30;
							} else if (iso_date_time1.substring(5, 7).equals("11") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "10";
								newDays = 31;
							} else if (iso_date_time1.substring(5, 7).equals("12") && trimspace.equals("01")) {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = "11";
								newDays = 30;
							} else {
								yesterdayYear = iso_date_time1.substring(0, 4);
								yesterdayMonth = iso_date_time1.substring(5, 7);
								newDays = Integer.parseInt(trimspace) - 1;
							}
							// Pads single-digit days to two digits, so 4 becomes "04" and 14 stays
							// "14".
							if (newDays == 1 || newDays == 2 || newDays == 3 || newDays == 4 || newDays == 5 || newDays == 6 || newDays == 7 || newDays == 8 || newDays == 9) {
								yesterdayDay = "0" + newDays;
							} else {
								yesterdayDay = newDays + "";
							}
							Log.w("RowanLast_Day", "" + newDays);


							// History keys have the form "dt_" followed by year, month and day
							// digits. getJSONArray throws when a key is absent, which leads to the
							// catch and its toast.
							String todayHistoryKey = "dt_" + iso_date_time1.substring(0, 4) + iso_date_time1.substring(5, 7) + trimspace;

							String yesterdayHistoryKey = "dt_" + yesterdayYear + yesterdayMonth + yesterdayDay;
							Log.w("RowanGrid", gridName);
							Log.w("RowanFeeder", feederLabel);
							Log.w("RowanCurrent_status", currentStatus);

							JSONObject historyData = feederData.getJSONObject("history_data");

							JSONArray HistoryJsonArray = historyData.getJSONArray(todayHistoryKey);

							JSONArray HistoryJsonArray1 = historyData.getJSONArray(yesterdayHistoryKey);


							// for maintainence schedule
							JSONArray maintenanceSchedule = feederData.getJSONArray("maintenance_sch");
							Log.w("RowanJ5", "" + maintenanceSchedule);

							// for maintainence from data

							JSONObject maintenance_data = feederData.getJSONObject("maintenance_data");
							// Keys are picked by their position in the object's key order, not by
							// name.
							Iterator<String> keys = maintenance_data.keys();
							JSONArray maintenanceFormData = new JSONArray();
							JSONArray maintenanceFormData2 = new JSONArray();

							// the third key holds yesterday's maintenance, the fifth the next day's
							int iteration = 0;
							while (keys.hasNext()) {
								String key = keys.next();
								// If the object has fewer than three or five keys, the matching
								// array stays empty. Its later getString calls then throw
								// JSONException.
								if (iteration == 2) {
									maintenanceFormData2 = maintenance_data.getJSONArray(key);
								} else if (iteration == 4) {
									maintenanceFormData = maintenance_data.getJSONArray(key);


								}
								iteration++;
							}
							Log.w("RowanNext", "" + maintenanceFormData);
							Log.w("RowanYestMaintenance", "" + maintenanceFormData2);

							// for live actual hours
							String getLiveHours[] = new String[24];
							// Today's history must have at least 24 entries, or getString throws.
							for (int m = 0; m < 24; m++) {
								getLiveHours[m] = HistoryJsonArray.getString(m);
							}
							for (int l = 0; l < 24; l++) {
								// Entries "0" and "-" are skipped. Every other entry must parse as
								// a number and is added to the total, for example "20" and "35.5"
								// add 55.5.
								if (!getLiveHours[l].trim().equals("0") && !getLiveHours[l].trim().equals("-")) {
									actualMinutes = actualMinutes + Double.parseDouble(getLiveHours[l]);
								}
							}

							// Only slots 12 to 23 and 36 to 47 are filled. Yesterday's entries 0
							// to 11 become the AM_ACTUAL extras and entries 12 to 23 the PM_ACTUAL
							// extras.
							String AM_HOURS_PREVIOUS[] = new String[48];
							AM_HOURS_PREVIOUS[12] = HistoryJsonArray1.getString(0);
							AM_HOURS_PREVIOUS[13] = HistoryJsonArray1.getString(1);
							AM_HOURS_PREVIOUS[14] = HistoryJsonArray1.getString(2);
							AM_HOURS_PREVIOUS[15] = HistoryJsonArray1.getString(3);
							AM_HOURS_PREVIOUS[16] = HistoryJsonArray1.getString(4);
							AM_HOURS_PREVIOUS[17] = HistoryJsonArray1.getString(5);
							AM_HOURS_PREVIOUS[18] = HistoryJsonArray1.getString(6);
							AM_HOURS_PREVIOUS[19] = HistoryJsonArray1.getString(7);
							AM_HOURS_PREVIOUS[20] = HistoryJsonArray1.getString(8);
							AM_HOURS_PREVIOUS[21] = HistoryJsonArray1.getString(9);
							AM_HOURS_PREVIOUS[22] = HistoryJsonArray1.getString(10);
							AM_HOURS_PREVIOUS[23] = HistoryJsonArray1.getString(11);
							Log.w("RowanTimeAMActual", actualMinutes + "");

							AM_HOURS_PREVIOUS[36] = HistoryJsonArray1.getString(12);
							AM_HOURS_PREVIOUS[37] = HistoryJsonArray1.getString(13);
							AM_HOURS_PREVIOUS[38] = HistoryJsonArray1.getString(14);
							AM_HOURS_PREVIOUS[39] = HistoryJsonArray1.getString(15);
							AM_HOURS_PREVIOUS[40] = HistoryJsonArray1.getString(16);
							AM_HOURS_PREVIOUS[41] = HistoryJsonArray1.getString(17);
							AM_HOURS_PREVIOUS[42] = HistoryJsonArray1.getString(18);
							AM_HOURS_PREVIOUS[43] = HistoryJsonArray1.getString(19);
							AM_HOURS_PREVIOUS[44] = HistoryJsonArray1.getString(20);
							AM_HOURS_PREVIOUS[45] = HistoryJsonArray1.getString(21);
							AM_HOURS_PREVIOUS[46] = HistoryJsonArray1.getString(22);
							AM_HOURS_PREVIOUS[47] = HistoryJsonArray1.getString(23);

							// Both dates are sent day first, as "DD-MM-YYYY".
							String dateLive = trimspace + "-" + iso_date_time1.substring(5, 7) + "-" + iso_date_time1.substring(0, 4);
							String date01 = yesterdayDay + "-" + yesterdayMonth + "-" + yesterdayYear;


							// The disco name and city are passed on in the extras User_ReferenceNo
							// and User_Name.
							referenceNo = selectedDiscoName;
							userName = selectedCity;
							Log.w("RowanName", userName);

							userAddress = "---";
							Log.w("RowanAddress", userAddress);

							// The cast drops any fraction of a minute. For example, 135.5 minutes
							// gives 135, which is 2 hours and 15 minutes.
							int totalLoadsheddingTime = (int) ((actualMinutes + pmActualMinutes));

							actualHours = totalLoadsheddingTime / 60;
							// The minutes are not padded, so 125 minutes is sent as "2:5".
							int actualMins = totalLoadsheddingTime % 60;
							intervals = new String[24];

							if (tokens[2] != null) {
								JSONObject intervalRoot = new JSONObject(tokens[2]);
								JSONArray intervalArray = intervalRoot.getJSONArray("INTERVALS");

								// Item 0 of INTERVALS carries the DISCO_FOUND flag. When it is
								// "TRUE", item 1 holds the labels inv_1 to inv_24.
								JSONObject discoFoundItem = intervalArray.getJSONObject(0);

								if (discoFoundItem.getString("DISCO_FOUND").trim().equals("TRUE")) {
									// Disco Found
									JSONObject interval2 = intervalArray.getJSONObject(1);

									// set data to intervals

									intervals[0] = interval2.getString("inv_1");
									intervals[1] = interval2.getString("inv_2");
									intervals[2] = interval2.getString("inv_3");
									intervals[3] = interval2.getString("inv_4");
									intervals[4] = interval2.getString("inv_5");
									intervals[5] = interval2.getString("inv_6");
									intervals[6] = interval2.getString("inv_7");
									intervals[7] = interval2.getString("inv_8");
									intervals[8] = interval2.getString("inv_9");
									intervals[9] = interval2.getString("inv_10");
									intervals[10] = interval2.getString("inv_11");
									intervals[11] = interval2.getString("inv_12");
									intervals[12] = interval2.getString("inv_13");
									intervals[13] = interval2.getString("inv_14");
									intervals[14] = interval2.getString("inv_15");
									intervals[15] = interval2.getString("inv_16");
									intervals[16] = interval2.getString("inv_17");
									intervals[17] = interval2.getString("inv_18");
									intervals[18] = interval2.getString("inv_19");
									intervals[19] = interval2.getString("inv_20");
									intervals[20] = interval2.getString("inv_21");
									intervals[21] = interval2.getString("inv_22");
									intervals[22] = interval2.getString("inv_23");
									intervals[23] = interval2.getString("inv_24");
									Log.w("RowanIntervals", interval2 + "");
								} else {
									// disco not found
									intervals[0] = "12:00";
									intervals[1] = "01:00";
									intervals[2] = "02:00";
									intervals[3] = "03:00";
									intervals[4] = "04:00";
									intervals[5] = "05:00";
									intervals[6] = "06:00";
									intervals[7] = "07:00";
									intervals[8] = "08:00";
									intervals[9] = "09:00";
									intervals[10] = "10:00";
									intervals[11] = "11:00";
									intervals[12] = "12:00";
									intervals[13] = "01:00";
									intervals[14] = "02:00";
									intervals[15] = "03:00";
									intervals[16] = "04:00";
									intervals[17] = "05:00";
									intervals[18] = "06:00";
									intervals[19] = "07:00";
									intervals[20] = "08:00";
									intervals[21] = "09:00";
									intervals[22] = "10:00";
									intervals[23] = "11:00";
								}
							}

							if (tokens[1] != null) {
								JSONObject root = new JSONObject(tokens[1]);
								// The planned reply is read at server_response[0]. A Status of
								// "FALSE" ends with the "(Planned)" toast.
								JSONArray server_response = root.getJSONArray("server_response");
								JSONObject obj_server = server_response.getJSONObject(0);

								String plannedStatus = obj_server.getString("Status");
								if (!plannedStatus.equals("FALSE")) {
									// Today's values fill slots 0 to 11 for the first twelve hours
									// and slots 24 to 35 for the last twelve. Slots 12 to 23 and
									// 36 to 47 stay null.
									String AM_HOURS[] = new String[48];
									for (int i = 0; i < 24; i++) {
										if (i < 12) {
											if (maintenanceSchedule.getString(i).equals("0")) {
												AM_HOURS[i] = "ON";

											} else {
												AM_HOURS[i] = "OFF";
											}

											// An hour with no maintenance takes its planned value
											// from the reply. An hour with maintenance stays
											// "OFF".
											if (!AM_HOURS[i].equals("OFF")) {
												if (i < 9) {
													// Keys below the tenth hour get a leading zero, so i
													// 0 reads AM_PLANNED01 and i 9 reads AM_PLANNED10.
													AM_HOURS[i] = obj_server.getString("AM_PLANNED0" + (i + 1));
												} else {
													AM_HOURS[i] = obj_server.getString("AM_PLANNED" + (i + 1));
												}
											}

										} else {

											if (maintenanceSchedule.getString(i).equals("0")) {
												// Adding 12 places the later hours at 24 to 35. For
												// example, i 12 goes to slot 24 and, without
												// maintenance, takes the value of PM_PLANNED13.
												AM_HOURS[i + 12] = "ON";

											} else {
												AM_HOURS[i + 12] = "OFF";
											}

											if (!AM_HOURS[i + 12].equals("OFF")) {
												AM_HOURS[i + 12] = obj_server.getString("PM_PLANNED" + (i + 1));
											}
										}
									}


									String AM_HOURS_YESTERDAY[] = new String[24];
									String AM_HOURS_YESTERDAY1[] = new String[24];
									AM_HOURS_YESTERDAY[0] = obj_server.getString("AM_PLANNED01");
									AM_HOURS_YESTERDAY[1] = obj_server.getString("AM_PLANNED02");
									AM_HOURS_YESTERDAY[2] = obj_server.getString("AM_PLANNED03");
									AM_HOURS_YESTERDAY[3] = obj_server.getString("AM_PLANNED04");
									AM_HOURS_YESTERDAY[4] = obj_server.getString("AM_PLANNED05");
									AM_HOURS_YESTERDAY[5] = obj_server.getString("AM_PLANNED06");
									AM_HOURS_YESTERDAY[6] = obj_server.getString("AM_PLANNED07");
									AM_HOURS_YESTERDAY[7] = obj_server.getString("AM_PLANNED08");
									AM_HOURS_YESTERDAY[8] = obj_server.getString("AM_PLANNED09");
									AM_HOURS_YESTERDAY[9] = obj_server.getString("AM_PLANNED10");
									AM_HOURS_YESTERDAY[10] = obj_server.getString("AM_PLANNED11");
									AM_HOURS_YESTERDAY[11] = obj_server.getString("AM_PLANNED12");

									AM_HOURS_YESTERDAY[12] = obj_server.getString("PM_PLANNED13");
									AM_HOURS_YESTERDAY[13] = obj_server.getString("PM_PLANNED14");
									AM_HOURS_YESTERDAY[14] = obj_server.getString("PM_PLANNED15");
									AM_HOURS_YESTERDAY[15] = obj_server.getString("PM_PLANNED16");
									AM_HOURS_YESTERDAY[16] = obj_server.getString("PM_PLANNED17");
									AM_HOURS_YESTERDAY[17] = obj_server.getString("PM_PLANNED18");
									AM_HOURS_YESTERDAY[18] = obj_server.getString("PM_PLANNED19");
									AM_HOURS_YESTERDAY[19] = obj_server.getString("PM_PLANNED20");
									AM_HOURS_YESTERDAY[20] = obj_server.getString("PM_PLANNED21");
									AM_HOURS_YESTERDAY[21] = obj_server.getString("PM_PLANNED22");
									AM_HOURS_YESTERDAY[22] = obj_server.getString("PM_PLANNED23");
									AM_HOURS_YESTERDAY[23] = obj_server.getString("PM_PLANNED24");


									// The copy is taken before maintenance OFF marks are applied,
									// so Planned_Tomorrow carries the plain planned values.
									for (int i = 0; i < 24; i++) {
										AM_HOURS_YESTERDAY1[i] = AM_HOURS_YESTERDAY[i];
									}
//							 for Yesterday
									for (int i = 0; i < 24; i++) {
										// The array chosen from the third maintenance key must
										// have 24 entries. Every entry other than "0" turns that
										// hour OFF.
										if (!maintenanceFormData2.getString(i).equals("0")) {
											// Off
											AM_HOURS_YESTERDAY[i] = "OFF";

										}
									}


//							 Checking for AM Shut Off
									for (int i = 0; i < 12; i++) {
										// Each OFF in the first twelve slots adds one hour. For
										// example, three AM hours and two PM hours give a
										// totalPlannedOff of 5.
										if (AM_HOURS[i].trim().equals("OFF")) {
											plannedAmOffCount++;

										}
									}

//							 Checking for PM Shut Off
									for (int i = 24; i < 36; i++) {
										// The PM count scans slots 24 to 35, where the later hours
										// were stored.
										if (AM_HOURS[i].trim().equals("OFF")) {
											plannedPmOffCount++;

										}
									}

									String feederCategory = obj_server.getString("Feeder_Category");
									String feederLoss = obj_server.getString("Percentage_Loss");

									totalPlannedOff = (int) (plannedAmOffCount + plannedPmOffCount);

									// The dialog is dismissed before the next screen starts, so it
									// is not left attached to this finishing activity.
									progressDialog.dismiss();


									Intent sendDataLDS = new Intent(context.getApplicationContext(), LoadSheddingInfoActivity.class);
									// This key ends with a space, and the receiving screen must
									// read it with that exact key.
									sendDataLDS.putExtra("Total_Planned_Loadshedding_Time ", totalPlannedOff + "");
									sendDataLDS.putExtra("Total_Actual_Loadshedding_Time", actualHours + ":" + actualMins);
									sendDataLDS.putExtra("grid", gridName);
									sendDataLDS.putExtra("feeder", feederLabel);
									sendDataLDS.putExtra("AM_PLANNED01", AM_HOURS[0]);
									sendDataLDS.putExtra("AM_PLANNED02", AM_HOURS[1]);
									sendDataLDS.putExtra("AM_PLANNED03", AM_HOURS[2]);
									sendDataLDS.putExtra("AM_PLANNED04", AM_HOURS[3]);
									sendDataLDS.putExtra("AM_PLANNED05", AM_HOURS[4]);
									sendDataLDS.putExtra("AM_PLANNED06", AM_HOURS[5]);
									sendDataLDS.putExtra("AM_PLANNED07", AM_HOURS[6]);
									sendDataLDS.putExtra("AM_PLANNED08", AM_HOURS[7]);
									sendDataLDS.putExtra("AM_PLANNED09", AM_HOURS[8]);
									sendDataLDS.putExtra("AM_PLANNED10", AM_HOURS[9]);
									sendDataLDS.putExtra("AM_PLANNED11", AM_HOURS[10]);
									sendDataLDS.putExtra("AM_PLANNED12", AM_HOURS[11]);
									// The PM extras take slots 24 to 35, where the later hours
									// were placed.
									sendDataLDS.putExtra("PM_PLANNED13", AM_HOURS[24]);
									sendDataLDS.putExtra("PM_PLANNED14", AM_HOURS[25]);
									sendDataLDS.putExtra("PM_PLANNED15", AM_HOURS[26]);
									sendDataLDS.putExtra("PM_PLANNED16", AM_HOURS[27]);
									sendDataLDS.putExtra("PM_PLANNED17", AM_HOURS[28]);
									sendDataLDS.putExtra("PM_PLANNED18", AM_HOURS[29]);
									sendDataLDS.putExtra("PM_PLANNED19", AM_HOURS[30]);
									sendDataLDS.putExtra("PM_PLANNED20", AM_HOURS[31]);
									sendDataLDS.putExtra("PM_PLANNED21", AM_HOURS[32]);
									sendDataLDS.putExtra("PM_PLANNED22", AM_HOURS[33]);
									sendDataLDS.putExtra("PM_PLANNED23", AM_HOURS[34]);
									sendDataLDS.putExtra("PM_PLANNED24", AM_HOURS[35]);

									sendDataLDS.putExtra("YESTERDAY_PLANNED01", AM_HOURS_YESTERDAY[0]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED02", AM_HOURS_YESTERDAY[1]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED03", AM_HOURS_YESTERDAY[2]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED04", AM_HOURS_YESTERDAY[3]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED05", AM_HOURS_YESTERDAY[4]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED06", AM_HOURS_YESTERDAY[5]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED07", AM_HOURS_YESTERDAY[6]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED08", AM_HOURS_YESTERDAY[7]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED09", AM_HOURS_YESTERDAY[8]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED10", AM_HOURS_YESTERDAY[9]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED11", AM_HOURS_YESTERDAY[10]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED12", AM_HOURS_YESTERDAY[11]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED13", AM_HOURS_YESTERDAY[12]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED14", AM_HOURS_YESTERDAY[13]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED15", AM_HOURS_YESTERDAY[14]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED16", AM_HOURS_YESTERDAY[15]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED17", AM_HOURS_YESTERDAY[16]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED18", AM_HOURS_YESTERDAY[17]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED19", AM_HOURS_YESTERDAY[18]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED20", AM_HOURS_YESTERDAY[19]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED21", AM_HOURS_YESTERDAY[20]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED22", AM_HOURS_YESTERDAY[21]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED23", AM_HOURS_YESTERDAY[22]);
									sendDataLDS.putExtra("YESTERDAY_PLANNED24", AM_HOURS_YESTERDAY[23]);


									sendDataLDS.putExtra("AM_ACTUAL01", AM_HOURS_PREVIOUS[12]);
									sendDataLDS.putExtra("AM_ACTUAL02", AM_HOURS_PREVIOUS[13]);
									sendDataLDS.putExtra("AM_ACTUAL03", AM_HOURS_PREVIOUS[14]);
									sendDataLDS.putExtra("AM_ACTUAL04", AM_HOURS_PREVIOUS[15]);
									sendDataLDS.putExtra("AM_ACTUAL05", AM_HOURS_PREVIOUS[16]);
									sendDataLDS.putExtra("AM_ACTUAL06", AM_HOURS_PREVIOUS[17]);
									sendDataLDS.putExtra("AM_ACTUAL07", AM_HOURS_PREVIOUS[18]);
									sendDataLDS.putExtra("AM_ACTUAL08", AM_HOURS_PREVIOUS[19]);
									sendDataLDS.putExtra("AM_ACTUAL09", AM_HOURS_PREVIOUS[20]);
									sendDataLDS.putExtra("AM_ACTUAL10", AM_HOURS_PREVIOUS[21]);
									sendDataLDS.putExtra("AM_ACTUAL11", AM_HOURS_PREVIOUS[22]);
									sendDataLDS.putExtra("AM_ACTUAL12", AM_HOURS_PREVIOUS[23]);

									sendDataLDS.putExtra("PM_ACTUAL01", AM_HOURS_PREVIOUS[36]);
									sendDataLDS.putExtra("PM_ACTUAL02", AM_HOURS_PREVIOUS[37]);
									sendDataLDS.putExtra("PM_ACTUAL03", AM_HOURS_PREVIOUS[38]);
									sendDataLDS.putExtra("PM_ACTUAL04", AM_HOURS_PREVIOUS[39]);
									sendDataLDS.putExtra("PM_ACTUAL05", AM_HOURS_PREVIOUS[40]);
									sendDataLDS.putExtra("PM_ACTUAL06", AM_HOURS_PREVIOUS[41]);
									sendDataLDS.putExtra("PM_ACTUAL07", AM_HOURS_PREVIOUS[42]);
									sendDataLDS.putExtra("PM_ACTUAL08", AM_HOURS_PREVIOUS[43]);
									sendDataLDS.putExtra("PM_ACTUAL09", AM_HOURS_PREVIOUS[44]);
									sendDataLDS.putExtra("PM_ACTUAL10", AM_HOURS_PREVIOUS[45]);
									sendDataLDS.putExtra("PM_ACTUAL11", AM_HOURS_PREVIOUS[46]);
									sendDataLDS.putExtra("PM_ACTUAL12", AM_HOURS_PREVIOUS[47]);

									sendDataLDS.putExtra("AM_ACTUAL01_LIVE", getLiveHours[0]);
									sendDataLDS.putExtra("AM_ACTUAL02_LIVE", getLiveHours[1]);
									sendDataLDS.putExtra("AM_ACTUAL03_LIVE", getLiveHours[2]);
									sendDataLDS.putExtra("AM_ACTUAL04_LIVE", getLiveHours[3]);
									sendDataLDS.putExtra("AM_ACTUAL05_LIVE", getLiveHours[4]);
									sendDataLDS.putExtra("AM_ACTUAL06_LIVE", getLiveHours[5]);
									sendDataLDS.putExtra("AM_ACTUAL07_LIVE", getLiveHours[6]);
									sendDataLDS.putExtra("AM_ACTUAL08_LIVE", getLiveHours[7]);
									sendDataLDS.putExtra("AM_ACTUAL09_LIVE", getLiveHours[8]);
									sendDataLDS.putExtra("AM_ACTUAL10_LIVE", getLiveHours[9]);
									sendDataLDS.putExtra("AM_ACTUAL11_LIVE", getLiveHours[10]);
									sendDataLDS.putExtra("AM_ACTUAL12_LIVE", getLiveHours[11]);
									sendDataLDS.putExtra("PM_ACTUAL13_LIVE", getLiveHours[12]);
									sendDataLDS.putExtra("PM_ACTUAL14_LIVE", getLiveHours[13]);
									sendDataLDS.putExtra("PM_ACTUAL15_LIVE", getLiveHours[14]);
									sendDataLDS.putExtra("PM_ACTUAL16_LIVE", getLiveHours[15]);
									sendDataLDS.putExtra("PM_ACTUAL17_LIVE", getLiveHours[16]);
									sendDataLDS.putExtra("PM_ACTUAL18_LIVE", getLiveHours[17]);
									sendDataLDS.putExtra("PM_ACTUAL19_LIVE", getLiveHours[18]);
									sendDataLDS.putExtra("PM_ACTUAL20_LIVE", getLiveHours[19]);
									sendDataLDS.putExtra("PM_ACTUAL21_LIVE", getLiveHours[20]);
									sendDataLDS.putExtra("PM_ACTUAL22_LIVE", getLiveHours[21]);
									sendDataLDS.putExtra("PM_ACTUAL23_LIVE", getLiveHours[22]);
									sendDataLDS.putExtra("PM_ACTUAL24_LIVE", getLiveHours[23]);

									// Sent as a String[] extra holding 24 planned values without
									// the maintenance overlay.
									sendDataLDS.putExtra("Planned_Tomorrow", AM_HOURS_YESTERDAY1);




									// Read from the fifth maintenance key. If it gave fewer than
									// 24 entries, getString throws and the catch below shows its
									// toast instead of opening the screen.
									sendDataLDS.putExtra("TomorrowMaintenance01", maintenanceFormData.getString(0));
									sendDataLDS.putExtra("TomorrowMaintenance02", maintenanceFormData.getString(1));
									sendDataLDS.putExtra("TomorrowMaintenance03", maintenanceFormData.getString(2));
									sendDataLDS.putExtra("TomorrowMaintenance04", maintenanceFormData.getString(3));
									sendDataLDS.putExtra("TomorrowMaintenance05", maintenanceFormData.getString(4));
									sendDataLDS.putExtra("TomorrowMaintenance06", maintenanceFormData.getString(5));
									sendDataLDS.putExtra("TomorrowMaintenance07", maintenanceFormData.getString(6));
									sendDataLDS.putExtra("TomorrowMaintenance08", maintenanceFormData.getString(7));
									sendDataLDS.putExtra("TomorrowMaintenance09", maintenanceFormData.getString(8));
									sendDataLDS.putExtra("TomorrowMaintenance10", maintenanceFormData.getString(9));
									sendDataLDS.putExtra("TomorrowMaintenance11", maintenanceFormData.getString(10));
									sendDataLDS.putExtra("TomorrowMaintenance12", maintenanceFormData.getString(11));
									sendDataLDS.putExtra("TomorrowMaintenance13", maintenanceFormData.getString(12));
									sendDataLDS.putExtra("TomorrowMaintenance14", maintenanceFormData.getString(13));
									sendDataLDS.putExtra("TomorrowMaintenance15", maintenanceFormData.getString(14));
									sendDataLDS.putExtra("TomorrowMaintenance16", maintenanceFormData.getString(15));
									sendDataLDS.putExtra("TomorrowMaintenance17", maintenanceFormData.getString(16));
									sendDataLDS.putExtra("TomorrowMaintenance18", maintenanceFormData.getString(17));
									sendDataLDS.putExtra("TomorrowMaintenance19", maintenanceFormData.getString(18));
									sendDataLDS.putExtra("TomorrowMaintenance20", maintenanceFormData.getString(19));
									sendDataLDS.putExtra("TomorrowMaintenance21", maintenanceFormData.getString(20));
									sendDataLDS.putExtra("TomorrowMaintenance22", maintenanceFormData.getString(21));
									sendDataLDS.putExtra("TomorrowMaintenance23", maintenanceFormData.getString(22));
									sendDataLDS.putExtra("TomorrowMaintenance24", maintenanceFormData.getString(23));

									sendDataLDS.putExtra("ACTIVITY_FLAG", activityFlag);

									sendDataLDS.putExtra("Interval", intervals);
									sendDataLDS.putExtra("DATE_LIVE", dateLive);
									sendDataLDS.putExtra("DATE01", date01);
									sendDataLDS.putExtra("User_ReferenceNo", referenceNo);
									sendDataLDS.putExtra("User_Name", userName);
									sendDataLDS.putExtra("User_Address", userAddress);
									sendDataLDS.putExtra("Current_status", currentStatus);
									sendDataLDS.putExtra("Current_Hour", currentHour);
									// The PTW status is always sent as a single space from this
									// screen.
									sendDataLDS.putExtra("PTW_Status", " ");
									sendDataLDS.putExtra("Feeder_Cat", feederCategory);
									sendDataLDS.putExtra("Percent_Loss", feederLoss);
									startActivity(sendDataLDS);
									// Closes this screen after the schedule screen starts, so back
									// navigation does not return here.
									finish();
								} else {
									progressDialog.dismiss();
									Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned)", Toast.LENGTH_LONG).show();
								}
							} else {
								progressDialog.dismiss();
								Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned2)", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// Every JSON error in this parse, including a missing key or a short
							// array, ends in the internet-connection toast.
							Log.w("RowanJsonObjectError", e);
							progressDialog.dismiss();
							Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}


					} else {
						// The live reply was "0".
						progressDialog.dismiss();
						Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();
					}

				} else {
					progressDialog.dismiss();
					Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again", Toast.LENGTH_LONG).show();
				}

			} else {
				// The background fetch threw, so there is no combined result.
				progressDialog.dismiss();
				Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();
			}


		}


		/**
		 * Runs on the main thread before the fetch. The dialog it shows cannot be cancelled, so
		 * the screen stays blocked until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each fetch counts its feeder's minutes and planned hours from 0.
			actualMinutes = pmActualMinutes = plannedAmOffCount = plannedPmOffCount = 0;

			alertBuilder = new AlertDialog.Builder(Ref_searchBy_Act.this);
			progressDialog = new ProgressDialog(Ref_searchBy_Act.this);
			progressDialog.setTitle("Loading Schedule ...");
			progressDialog.setMessage("Please wait ...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}


}
