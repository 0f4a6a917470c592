/*
 * Collects a complaint form (reference number, mobile number, name, nearest place, details,
 * category and type, and an optional picture), checks it locally, and submits it in two network
 * steps on a background task. SubmitComplaintTask first sends a GET with the reference number to
 * one endpoint and proceeds only if the reply's status is "true". Only then does it build a JSON
 * body and POST it to a second endpoint. Both endpoint addresses come from a native library as
 * Base64 text. Form values are copied into fields in onPreExecute and read later by
 * buildComplaintJson, so that copy must happen first. A returned ticket number is saved to
 * SharedPreferences.
 */
package pitc.com.smartptw.onewindowapp;

import androidx.core.graphics.BitmapCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.HttpGetClient;

import picker.OnOptionSelectedListener;
import picker.OptionPicker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainantInfoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Always overwritten in doInBackground before the JSON is built: it becomes Base64 JPEG text,
     * or an empty string when no picture is attached.
     */
    String imageData = "NILL";
    /**
     * Decoded once in onCreate; the trimmed reference number is appended directly to it for the
     * validity GET.
     */
    String endpointUrl;
    private ImageView trackButton;
    private EditText refNoInput, nameInput, mobileInput, nearestPlaceInput, detailsInput;
    /**
     * Filled on the UI thread, in onPreExecute and the submit click handler, and read on the
     * background thread by buildComplaintJson.
     */
    private String refNo, mobileNo, complainantName, nearestPlace, categoryId, typeId, complaintDetails, imageSize;


    private ImageView homeButton;
    private Button submitButton , attachImageButton;

    private ArrayList<String> typeOptions;
    private TextView categoryText, typeText;
    private OptionPicker categoryPicker, typePicker;

    Uri imageUri;
    private Bitmap pickedBitmap = null;
    /**
     * Set to 1 just before the picker opens; onActivityResult decodes a picture only while it is
     * 1, then resets it to 0.
     */
    int pickingImage = 0;
    static {
        // Runs once when the class loads. Both native getters below need the "keys" library, and
        // calling them without it throws UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    /**
     * Each returns Base64 text, which is decoded with Base64.DEFAULT into a URL string at the
     * point of use.
     */
    public native String getCONSUMER_INFO_API_LINK();
    public native String getAPOLLO_COMP_REG_API_LINK();
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;

    /**
     * Fits the longer side to maxSize while keeping the aspect ratio. For example, 4000x3000 gives
     * a ratio of 1.333, so the result is 800x600 at maxSize 800; 3000x4000 gives 0.75, so 600x800.
     * Integer casts truncate the shorter side.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int width;
        int height;

        if (aspectRatio > 1) {
            // Landscape: width is greater than height
            width = maxSize;
            height = (int) (maxSize / aspectRatio);
        } else {
            // Portrait or square: height is greater than or equal to width
            height = maxSize;
            width = (int) (maxSize * aspectRatio);
        }

        // The filter flag asks for bilinear filtering, which smooths downscaled pictures.
        return Bitmap.createScaledBitmap(bitmap, width, height, true); // true for smoother scaling
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used by openImagePicker; cancelled picks and other codes
        // leave the current picture as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                imageUri = data.getData();
                try {
                    if (pickingImage == 1) {
                        pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        // Measured on the full-size decode, before any scaling. For ARGB_8888 at 4
                        // bytes per pixel, the 400000-byte limit is about 100000 pixels, so most
                        // photos are scaled down to 800 on their longer side.
                        int allocationBytes = BitmapCompat.getAllocationByteCount(pickedBitmap);
                        attachImageButton.setText("REMOVE PICTURE");
                        // Reset here so that a later result will not be decoded unless the attach
                        // button is pressed again.
                        pickingImage = 0;
                        attachImageButton.setTextColor(Color.parseColor("#FFFDE801"));
                        Toast.makeText(this , "Picture attached successfully!" , Toast.LENGTH_LONG).show();
                        if (allocationBytes > 400000) {
                            pickedBitmap = scaleBitmap(pickedBitmap, 800);
                        }
                    }

                    else{
                        // A result that arrives while no pick was started clears any attached
                        // picture.
                        pickedBitmap = null;
                    }
                } catch (IOException e) {
                    // If decoding fails, the label and flag are not changed, so pickingImage stays
                    // 1 and pickedBitmap keeps its previous value.
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press starts the dashboard explicitly and then finishes this screen, so the form
        // state is discarded.
        Intent intent = new Intent(ComplainantInfoActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complainant_info);

        endpointUrl = new String(Base64.decode( getCONSUMER_INFO_API_LINK(), Base64.DEFAULT));
        trackButton = (ImageView)findViewById(R.id.btn_track_complaint1);
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ComplainantInfoActivity.this, TrackComplaintActivity.class);
                // finish only schedules this activity's teardown, so startActivity on the next
                // line still launches the tracking screen.
                finish();
                startActivity(intent);
            }
        });
        refNoInput = (EditText)findViewById(R.id.edt_consumer_referenceNo_value);
        mobileInput = (EditText)findViewById(R.id.edt_complainant_mobileno_value);
        nameInput = (EditText)findViewById(R.id.edt_complainantName_value);
        nearestPlaceInput = (EditText)findViewById(R.id.edt_nearestplace_value);
        detailsInput = (EditText)findViewById(R.id.edt_complaint_details);
        submitButton = (Button)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(ComplainantInfoActivity.this);
                // Only the details are read here; the other fields are read again in onPreExecute
                // when the task starts.
                complaintDetails = detailsInput.getText().toString().trim();
                // Compares against the placeholder text; the category listener resets the type
                // text to its placeholder whenever a new category is chosen.
                if (categoryText.getText().toString().trim().equals("SELECT COMPLAINT CATEGORY")) {

                    Toast.makeText(ComplainantInfoActivity.this, "Please first select complaint category", Toast.LENGTH_LONG).show();
                } else if (typeText.getText().toString().trim().equals("SELECT COMPLAINT TYPE")) {
                    Toast.makeText(ComplainantInfoActivity.this, "Please first select complaint type", Toast.LENGTH_LONG).show();
                } else if (
                        refNoInput.getText().toString().trim().equals(null) || refNoInput.getText().toString().trim().equals("") || refNoInput.getText().toString().trim().length() < 14 ||
                                mobileInput.getText().toString().trim().equals(null) || mobileInput.getText().toString().trim().equals("") || mobileInput.getText().toString().trim().length() < 11 ||
                                nameInput.getText().toString().trim().equals(null) || nameInput.getText().toString().trim().equals("") ||
                                nearestPlaceInput.getText().toString().trim().equals(null) || nearestPlaceInput.getText().toString().trim().equals("") ||
                                (complaintDetails.trim().equals(null) || (complaintDetails.trim().equals("")))) {

                    // Reached when, after trimming, the reference number is shorter than 14
                    // characters, the mobile number is shorter than 11, or the name, nearest place
                    // or details are empty.
                    Toast.makeText(ComplainantInfoActivity.this, "Please first fill all the fields.", Toast.LENGTH_LONG).show();
                } else {
                    // A fresh task per click is needed, since an AsyncTask instance can be
                    // executed only once.
                    new SubmitComplaintTask(ComplainantInfoActivity.this).execute();
                }
            }
        });
        homeButton = (ImageView)findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplainantInfoActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        attachImageButton = (Button)findViewById(R.id.btn_choose_Image);
        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as state: "REMOVE PICTURE" means a bitmap is attached,
                // so a click detaches it instead of opening the picker.
                if((attachImageButton.getText().toString().trim().equals("REMOVE PICTURE"))){
                    attachImageButton.setText("ATTACH PICTURE");
                    attachImageButton.setTextColor(Color.parseColor("#510113"));
                    pickingImage = 0;
                    Toast.makeText(ComplainantInfoActivity.this, "Picture Removed!" , Toast.LENGTH_LONG).show();
                    pickedBitmap = null;
                } else {
                    pickingImage = 1;
                    openImagePicker();
                }

            }
        });



        // Each label starts with its id in the first two characters, which onPreExecute cuts out
        // with substring(0, 2).
        ArrayList<String> options = new ArrayList<String>();
        typeOptions = new ArrayList<String>();
        options.add("1 -Line Complaints");
        options.add("2 -Non-Line Complaint");
        options.add("3 -Leads/Requests");
        categoryPicker = new OptionPicker(this, options, "SELECT COMPLAINT CATEGORY");
        categoryPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String selectedOption, int index) {
                categoryText.setText(selectedOption);
                typeText.setClickable(true);
                typeText.setText("SELECT COMPLAINT TYPE");
                // typeOptions is the same list instance that was passed to typePicker, so it is
                // refilled in place rather than replaced.
                typeOptions.clear();

                if (selectedOption.equals("1 -Line Complaints")){
                    //                For 1 -Line Complaints
                    typeOptions.add("1 -Power Outage");
                    typeOptions.add("2 -Damaged Meter");
                    typeOptions.add("3 -Electric Fire");
                    typeOptions.add("4 -Fluctuation");
                    typeOptions.add("5 -Line Fault");
                    typeOptions.add("6 -Low Voltage - Short Term");
                    typeOptions.add("7 -Low Voltage - Long Term");
                    typeOptions.add("8 -Phase Issue");
                    typeOptions.add("9 -Additional Feeder");
                    typeOptions.add("10-Damaged Transformer - Rural");
                    typeOptions.add("11-Damaged Transformer - Urban");
                    typeOptions.add("12-Transformer Relocation/Augmentation");
                    typeOptions.add("13-Additional Transformer");
                    typeOptions.add("14-Live Fallen Wire");
                    typeOptions.add("15-Service Line Reloc/Improve - Short Term");
                    typeOptions.add("16-LT/HT Line Relocation/Improvement- Long Term");
                    typeOptions.add("17-Meter Sparking/Wire Loose");
                    typeOptions.add("18-Permanent Rectification of Temporary Fix");
                    typeOptions.add("19-Tripping (Due to Transformer)");
                }else if (selectedOption.equals("2 -Non-Line Complaint")){
                    //               For 2 -Non-Line Complaint
                    typeOptions.add("20-Meter Position");
                    typeOptions.add("21-Detection Bill");
                    typeOptions.add("22-Delayed Billing (New Connection)");
                    typeOptions.add("23-Late/Non-Delivery of Bill");
                    typeOptions.add("24-Electricity Theft");
                    typeOptions.add("25-Installed Transformer/Meter/Wire Theft");
                    typeOptions.add("26-Bulk Distribution Theft");
                    typeOptions.add("27-Vehicle Theft");
                    typeOptions.add("28-Violation of Energy Conservation Measures");
                    typeOptions.add("29-Electrical Safety");
                    typeOptions.add("30-Defective Meter (1-phase)");
                    typeOptions.add("31-Defective Meter (3-phase)");
                    typeOptions.add("32-Wrong Meter Reading");
                    typeOptions.add("33-No Meter Reading Taken");
                    typeOptions.add("34-Excess Billing");
                    typeOptions.add("35-Under Billing");
                    typeOptions.add("36-Account Information");
                    typeOptions.add("37-Bribery/Corruption");
                    typeOptions.add("38-Delayed Meter Reading");
                }else {
                    // Category 3 gets options 39 to 45; then options 46 to 48 are appended for it
                    // and for any label other than the first two categories.
                    if (selectedOption.equals("3 -Leads/Requests"))  {
                        //                For 3 -Leads/Requests
                        typeOptions.add("39-Additional Transformer");
                        typeOptions.add("40-Temporary Connection");
                        typeOptions.add("41-Relocation of Meter");
                        typeOptions.add("42-New Connection");
                        typeOptions.add("43-Reconnection");
                        typeOptions.add("44-Change of Sanctioned Load");
                        typeOptions.add("45-Electrification");
                    }
                    //                Common to all other categories:
                    typeOptions.add("46-Loadshedding Schedule");
                    typeOptions.add("47-Change of Tariff");
                    typeOptions.add("48-Replacement Distribution Box");
                }
            }
        });
        // The listener above reads categoryText only when an option is selected, so assigning the
        // view after creating the listener is fine.
        categoryText = (TextView)findViewById(R.id.spinner_complaint_category);
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPicker.show();
            }
        });


        // Created while typeOptions is still empty; the category listener fills it later.
        typePicker = new OptionPicker(this, typeOptions, "SELECT COMPLAINT TYPE");
        typePicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String selectedOption, int index) { typeText.setText(selectedOption);

            }
        });
        typeText= (TextView) findViewById(R.id.spinner_complaint_type);
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePicker.show();
            }
        });
        // Type selection stays disabled until a category is chosen, which re-enables it.
        typeText.setClickable(false);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * onPreExecute copies the form into fields and shows a progress dialog. doInBackground returns
     * the POST reply body, or one of "Not_Found", "FALSE1" or "FALSE2". onPostExecute turns that
     * string into a dialog or toast.
     */
    public class SubmitComplaintTask extends AsyncTask<String, Void, String> {
        HttpURLConnection connection = null;
        private Context context;

        public SubmitComplaintTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(ComplainantInfoActivity.this);
            progressDialog = new ProgressDialog(ComplainantInfoActivity.this);
            progressDialog.setTitle("Submitting Complaint ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            refNo = refNoInput.getText().toString().trim();
            mobileNo = mobileInput.getText().toString().trim();
            // Validation guarantees at least 11 characters, so substring is safe. A leading 0 is
            // replaced with 92, turning 0xxxxxxxxxx into 92xxxxxxxxxx; other numbers are sent as
            // typed.
            if (mobileNo.substring(0, 1).equals("0")) {
                mobileNo = "92" + mobileNo.substring(1, mobileNo.length());

            }
            complainantName = nameInput.getText().toString().trim();
            nearestPlace = nearestPlaceInput.getText().toString().trim();
            // "1 -Line Complaints" gives "1 ", which buildComplaintJson trims to "1";
            // "12-Transformer Relocation/Augmentation" gives "12". Placeholders were already
            // rejected, so a selected label is always present.
            categoryId = (categoryText.getText().toString().trim()).substring(0, 2);
            typeId = (typeText.getText().toString().trim()).substring(0, 2);

            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            String response;
            try {
//                First Check Validity -------------------------------------------------------
                response = HttpGetClient.get(endpointUrl + refNoInput.getText().toString().trim());
                JSONObject statusJson = new JSONObject(String.valueOf(response));
                // Expects an object shaped like {"tblStatus":[{"status":...}]}; a missing key or
                // an empty array throws JSONException, which becomes "FALSE2".
                JSONArray statusArray = statusJson.getJSONArray("tblStatus");
                JSONObject statusEntry = statusArray.getJSONObject(0);
                final String newStatus =statusEntry.getString("status");
                Log.w("DevanNewStatus", newStatus);
                // Only the exact string "true" proceeds; any other status returns "Not_Found",
                // which is shown as an incorrect reference number.
                if(newStatus.equals("true")) {

//               Second Submit Complaint -------------------------------------------------------
//               Setting request parameters
                    if (pickedBitmap != null) {
                        imageData = toBase64Jpeg(pickedBitmap);
                        // Uses the in-memory bitmap size, not the length of the JPEG or its Base64
                        // text.
                        imageSize = "" + pickedBitmap.getByteCount();
                    } else {
                        imageSize = "";
                        imageData = "";
                    }
                    final JSONObject jsonObject = buildComplaintJson();
                    Log.w("DevanjsonObjectResult", "" + (jsonObject));
                    URL registerUrl = new URL(new String(Base64.decode(getAPOLLO_COMP_REG_API_LINK(), Base64.DEFAULT)));
                    connection = (HttpURLConnection) registerUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-Type", "application/json; utf-8");
                    byte[] outputInBytes = jsonObject.toString().getBytes();
                    connection.setRequestProperty("Content-Length", Integer.toString(outputInBytes.length));

                    // getOutputStream inside writeJsonBody already opens the connection, so the
                    // connect call afterwards has no further effect.
                    writeJsonBody(connection, jsonObject);

                    connection.connect();
                    StringBuilder sb = new StringBuilder();

                    // HttpURLConnection throws IOException here for error statuses such as 404 or
                    // 500, so such replies end as "FALSE1".
                    InputStream inputStream = connection.getInputStream();
                    Log.w("DevanResponseString", "Status OK");
                    Log.w("DevanResponseString", connection.getResponseMessage());
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(bufferedInputStream));
                    String inputString = null;
                    // readLine strips line breaks, so a multi-line reply is joined into one string
                    // before parsing.
                    while ((inputString = bufferedReader.readLine()) != null) {
                        sb.append(inputString);
                    }
                    Log.w("DevanString", "" + sb);
                    connection.disconnect();
                    return sb.toString().trim();
                }else  {
                    return "Not_Found";
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.w("DevanIO", "" + e.getMessage());
                // Sentinel strings let onPostExecute tell network failures apart from parse
                // failures; they are checked before any JSON parsing.
                return "FALSE1";
            } catch (JSONException e) {
                e.printStackTrace();
                Log.w("DevanJSONError", e.getMessage());
                return "FALSE2";
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The sentinels are matched first, so only a real reply body reaches the JSON parsing
            // in the final branch.
            if (result.equals("FALSE1")) {
                progressDialog.dismiss();
                Toast.makeText(ComplainantInfoActivity.this, "Complaint not registered. Please try again. (IO Exception)", Toast.LENGTH_LONG).show();
            } else if (result.equals("FALSE2")) {
                progressDialog.dismiss();
                Toast.makeText(ComplainantInfoActivity.this, "Complaint not registered. Please try again. (JSON Exception)", Toast.LENGTH_LONG).show();
            } else if (result.equals("Not_Found")){
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("Incorrect Reference No.");
                builder.setMessage("Please enter correct reference no. and try again.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else {

                try {
                    if (result.equals("FALSE1") || result.equals("FALSE2") || result.equals("Not_Found")) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Sorry!");
                        builder.setMessage("Complaint Registration Failed. Please try later.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Log.w("DevanResult", result);
                        JSONObject response = new JSONObject(result);
                        // Expects a REGISTER_COMPLAINT array whose element 0 holds STATUS and, on
                        // success, element 1 holds TICKET_NO.
                        JSONArray responseList = response.getJSONArray("REGISTER_COMPLAINT");
                        JSONObject statusEntry = responseList.getJSONObject(0);
                        String registerStatus = statusEntry.getString("STATUS");
                        Log.w("DevanSTATUS ", registerStatus);
                        // Any status other than exactly "FALSE" is treated as success; a missing
                        // element 1 then throws JSONException and shows the failure dialog.
                        if (!registerStatus.equals("FALSE")) {
                            JSONObject ticketEntry = responseList.getJSONObject(1);
                            String ticketNumber = ticketEntry.getString("TICKET_NO");
                            Log.w("DevanTICKET_NO ", ticketNumber);
                            progressDialog.dismiss();
                            // Stores only the latest ticket under TICKET_NO, replacing any earlier
                            // one; commit writes synchronously on the UI thread.
                            SharedPreferences settings = getSharedPreferences("Ref_Loadshedding", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("TICKET_NO", ticketNumber);
                            editor.commit();
                            final AlertDialog.Builder successBuilder = new AlertDialog.Builder(context);
                            successBuilder.setCancelable(false);
                            successBuilder.setTitle("Tracking ID: " + ticketNumber);
                            successBuilder.setMessage("Your complaint submitted successfully!" +
                                    "\nPlease Note the above tracking ID for future correspondance. Thanks! ");
                            successBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only after the user acknowledges the tracking ID does the
                                    // screen return to the dashboard and close.
                                    Intent intent = new Intent(ComplainantInfoActivity.this, DashboardActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                            });
                            AlertDialog alertDialog = successBuilder.create();
                            alertDialog.show();

                        } else {
                            progressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setTitle("Sorry!");
                            builder.setMessage("Complaint Registration Failed. Please try later.");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }
                } catch (JSONException e) {
                    // Covers malformed replies; the user sees the same failure dialog as for a
                    // FALSE status.
                    e.printStackTrace();
                    Log.w("DevanResult", result + " " + e.getMessage());
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setTitle("Sorry!");
                    builder.setMessage("Complaint Registration Failed. Please try later.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                // Runs after every path through this branch; Dialog.dismiss is safe to call again
                // on a dialog that is already dismissed.
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Hides the keyboard for this activity's focused view, not the passed activity's; when no view
     * has focus, nothing is done.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run after onPreExecute has set the form fields and after imageData is set. The x and y
     * keys are always empty, and source is the constant "9". If put throws, the partly filled
     * object is still returned.
     */
    public JSONObject buildComplaintJson() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("ref_no", refNo);
            jsonobject.put("mobile", mobileNo);
            jsonobject.put("name", complainantName);
            jsonobject.put("x", "");
            jsonobject.put("y", "");
            jsonobject.put("nearest_place", nearestPlace);
            jsonobject.put("cat_id", categoryId.trim());
            jsonobject.put("type_id", typeId.trim());
            jsonobject.put("source", "9");
            jsonobject.put("description", complaintDetails);
            jsonobject.put("complaintimage", imageData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobject;
    }


    /**
     * Uses JPEG quality 70 when the bitmap allocation is over 400000 bytes and 100 otherwise. An
     * 800x600 ARGB_8888 bitmap uses 1920000 bytes, so it is encoded at 70. Base64.DEFAULT inserts
     * line breaks, which JSON escapes in the body.
     */
    private String toBase64Jpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Lower JPEG quality for large bitmaps
        if (BitmapCompat.getAllocationByteCount(bitmap) > 400000) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }

        byte[] raw = baos.toByteArray();
        String base64 = Base64.encodeToString(raw, Base64.DEFAULT);
        Log.w("DevanTest", "ImageToStringMethodAccessed" + base64);
        return base64;
    }

    /**
     * Opens a chooser for any image type with request code 1; the result comes back in
     * onActivityResult.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);

    }//openImagePicker

    /**
     * Writes the JSON text as UTF-8. The body must be fully written and closed before the reply is
     * read; closing the writer also closes the underlying stream.
     */
    private void writeJsonBody(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        Log.w("DevanJSONoBJECT", "" +jsonObject );
        // Send the POST out
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));// Use UTF-8 charset for encoding
        writer.write(jsonObject.toString());
        Log.i(MainActivity.class.toString(), jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }//writeJsonBody
}
