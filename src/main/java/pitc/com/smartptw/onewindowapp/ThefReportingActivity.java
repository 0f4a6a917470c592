/*
 * Collects a theft complaint (company, complainant name, two address lines, city and details) with
 * up to four pictures and one video, and posts it to a web service. onCreate wires each attach
 * button to a media chooser and records in pickTarget which slot is being filled. onActivityResult
 * reads that field to load the chosen picture into the matching bitmap field, or to build a
 * thumbnail for the video. The submit handler validates the inputs, copies them into fields and
 * starts ComplaintSubmitTask. That task encodes the bitmaps as Base64 JPEG, sends a form-encoded
 * POST on a background thread and reports the server's answer on the UI thread.
 */
package pitc.com.smartptw.onewindowapp;

import androidx.core.graphics.BitmapCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import b5.LoadingDialog;

import androidx.appcompat.app.AppCompatActivity;

import picker.OnOptionSelectedListener;
import picker.OptionPicker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThefReportingActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Created and shown in onPreExecute, then dismissed by every branch of onPostExecute,
     * including the JSON failure branch.
     */
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    /**
     * The submit handler fills these fields on the UI thread and ComplaintSubmitTask reads them in
     * the background, so they must be set before the task is executed; companyCode holds the
     * five-digit code after mapping.
     */
    private String companyCode;
    private String complainantName;
    private String address1;
    private String address2;
    private String city;
    private String complaintDetails;
    private String detailsText;
    private TextView companyView;
    /**
     * The URI of the item picked most recently; onActivityResult overwrites it on every successful
     * pick, whichever slot it fills.
     */
    Uri mediaUri;

    private EditText complainantNameInput;
    private EditText address1Input;
    private EditText address2Input;
    private EditText cityInput;
    private EditText complaintDetailsInput;
    private Button image1Button;
    private Button image2Button;
    private Button image3Button;
    private Button image4Button;
    private Button videoButton;
    private Button submitButton;
    private ImageView backButton;
    /**
     * Rebuilt for each response read; it is a field so the IOException handler in doInBackground
     * can still return what was read.
     */
    StringBuilder responseBuilder;

    OptionPicker companySpinner;

    /**
     * A null bitmap means the slot is empty; ComplaintSubmitTask sends the placeholder "NILL" for
     * each null slot.
     */
    private Bitmap picture1Bitmap = null;
    private Bitmap picture2Bitmap = null;
    private Bitmap picture3Bitmap = null;
    private Bitmap picture4Bitmap = null;
    private Bitmap videoBitmap = null;

    /**
     * 0 means no slot, 1 to 4 mean picture slots and 5 means the video; a button sets it just
     * before opening a chooser so onActivityResult knows where the result belongs.
     */
    int pickTarget = 0;

    static {
        // Loaded in the static initializer so the native method below is bound before any instance
        // can call it.
        System.loadLibrary("keys");
    }

    /**
     * Returns Base64 text that doInBackground decodes into the request URL.
     */
    public native String getPITC_THEFTREPORTING_API_LINK();

    /**
     * Compresses to JPEG and returns the bytes as Base64 text, lowering quality for large bitmaps
     * to shrink the upload.
     */
    private String encodeBitmapScaled(Bitmap bitmap) {

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // The threshold counts allocated bytes, not pixels; an 800x600 bitmap at four bytes per
        // pixel holds 1,920,000 bytes, so it is still sent at quality 70.
        if (BitmapCompat.getAllocationByteCount(bitmap) > 400000) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteStream);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        }

        // Base64.DEFAULT inserts line breaks into long output; URLEncoder later turns them into
        // %0A in the form body.
        byte[] b = byteStream.toByteArray();

        Log.w("RobinTest", "ImageToStringMethodAccessed" + Base64.encodeToString(b, Base64.DEFAULT));

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Always uses quality 100, whatever the bitmap size; only the video thumbnail goes through
     * this path.
     */
    private String encodeBitmapHighQuality(Bitmap bitmap) {

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);

        byte[] b = byteStream.toByteArray();

        Log.w("RobinTest", "ImageToStringMethodAccessed" + Base64.encodeToString(b, Base64.DEFAULT));

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns false when there is no active network at all, as well as when one exists but is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The picture and video choosers share request code 1, so onActivityResult tells them apart
     * only through pickTarget.
     */
    private void openPictureChooser() {

        Intent imagePickIntent = new Intent();
        imagePickIntent.setType("image/*");
        imagePickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(imagePickIntent, "Select Picture"), 1);
    }

    private void openVideoChooser() {

        Intent videoPickIntent = new Intent();
        videoPickIntent.setType("video/*");
        videoPickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(videoPickIntent, "Select Video"), 1);
    }

    /**
     * Runs when a chooser returns; the label of the matching button is switched to its REMOVE text
     * only after the media has loaded, so a failed load leaves the slot looking empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled chooser, or one that returns no intent, changes nothing, including the
        // bitmap already held by the slot.
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            mediaUri = intent.getData();
            try {

                if (pickTarget == 1) {
                    picture1Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mediaUri);
                    // Size is measured before scaling; a bitmap over 400000 bytes is reduced so
                    // its longer side becomes 800, for example 4000x3000 to 800x600.
                    int img1Size = BitmapCompat.getAllocationByteCount(picture1Bitmap);
                    image1Button.setText("REMOVE PICTURE-1");
                    image1Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(this, "Picture-1 attached successfully!", Toast.LENGTH_LONG).show();

                    if (img1Size > 400000) {
                        picture1Bitmap = scaleBitmap(picture1Bitmap, 800);
                    }

                } else if (pickTarget == 2) {
                    picture2Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mediaUri);
                    int img2Size = BitmapCompat.getAllocationByteCount(picture2Bitmap);
                    image2Button.setText("REMOVE PICTURE-2");
                    image2Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(this, "Picture-2 attached successfully!", Toast.LENGTH_LONG).show();

                    if (img2Size > 400000) {
                        picture2Bitmap = scaleBitmap(picture2Bitmap, 800);
                    }

                } else if (pickTarget == 3) {
                    picture3Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mediaUri);
                    int img3Size = BitmapCompat.getAllocationByteCount(picture3Bitmap);
                    image3Button.setText("REMOVE PICTURE-3");
                    image3Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(this, "Picture-3 attached successfully!", Toast.LENGTH_LONG).show();

                    if (img3Size > 400000) {
                        picture3Bitmap = scaleBitmap(picture3Bitmap, 800);
                    }

                } else if (pickTarget == 4) {
                    picture4Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mediaUri);
                    int img4Size = BitmapCompat.getAllocationByteCount(picture4Bitmap);
                    image4Button.setText("REMOVE PICTURE-4");
                    image4Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(this, "Picture-4 attached successfully!", Toast.LENGTH_LONG).show();

                    if (img4Size > 400000) {
                        picture4Bitmap = scaleBitmap(picture4Bitmap, 800);
                    }

                } else if (pickTarget == 5) {

                    // A video provider without a file path raises FileNotFoundException, which the
                    // IOException handler below catches, so no video is attached.
                    String videoPath = getFilePathFromUri(mediaUri);
                    if (videoPath == null) {
                        throw new FileNotFoundException("No file path for " + mediaUri);
                    }

                    //Create a thumbnail of the selected video
                    videoBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    Log.w("RobinVideoBitmap5", "" + videoBitmap);

                    // If no thumbnail can be made, videoBitmap stays null while the label still
                    // reads REMOVE VIDEO, and submission then sends the placeholder for this slot.
                    videoButton.setText("REMOVE VIDEO");
                    videoButton.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(this, "Video attached successfully!", Toast.LENGTH_LONG).show();
                } else {
                    // Any other pickTarget value, including 0 after a remove, clears every
                    // attachment field but leaves the button labels as they are.
                    picture1Bitmap = null;
                    picture2Bitmap = null;
                    picture3Bitmap = null;
                    picture4Bitmap = null;
                    videoBitmap = null;
                }
            } catch (IOException e) {
                // A failed load reaches here before the label or toast lines, so the button keeps
                // its ATTACH text.
                e.printStackTrace();
            }
        }
    }

    //This method allows to translate the selected video from the gallery into a path string.
    public String getFilePathFromUri(Uri uri) {
        String videoPath = null;

        String[] projection = {MediaStore.Video.Media.DATA};
        // A null cursor skips the read and the method returns null, which the caller turns into an
        // exception.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            // Only the first row is read; a provider with no path column or no row gives null.
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                videoPath = cursor.getString(columnIndex);
            }
            // Closed whether or not a row was read.
            cursor.close();
        }
        return videoPath;
    }

    /**
     * After the default back handling, it opens the dashboard as a new activity and finishes this
     * one, as the back image does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent backButtonIntent = new Intent(ThefReportingActivity.this, DashboardActivity.class);
        startActivity(backButtonIntent);
        finish();
    }

    /**
     * Sets up the attach, company, submit and back controls; attachment state lives in the bitmap
     * fields and in the button labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thef_reporting);

        LoadingDialog dialog = new LoadingDialog(ThefReportingActivity.this);
        dialog.show();

        //This button is used to choose video from gallery.
        videoButton = (Button) findViewById(R.id.btn_choose_Video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible label is the only record of whether this slot is filled, so the
                // comparison must match the exact text set in onActivityResult.
                String videoAddButtonTextValue = videoButton.getText().toString().trim();
                if (videoAddButtonTextValue.equals("REMOVE VIDEO")) {
                    // Clearing pickTarget means a later chooser result cannot land in this slot
                    // until the button is pressed again.
                    pickTarget = 0;
                    videoButton.setText("ATTACH VIDEO");
                    videoButton.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Video removed successfully!", Toast.LENGTH_LONG).show();
                    videoBitmap = null;
                } else {
                    pickTarget = 5;
                    openVideoChooser();
                }
            }
        });

        //This button is used to choose image from the gallery.
        image2Button = (Button) findViewById(R.id.btn_choose_Image2);
        image2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image2AddButtonTextValue = image2Button.getText().toString().trim();
                if (image2AddButtonTextValue.equals("REMOVE PICTURE-2")) {
                    pickTarget = 0;
                    image2Button.setText("ATTACH PICTURE-2");
                    image2Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-2 removed successfully!", Toast.LENGTH_LONG).show();
                    picture2Bitmap = null;
                } else {
                    pickTarget = 2;
                    openPictureChooser();
                }
            }
        });

        //This button is used to choose image from the gallery.
        image3Button = (Button) findViewById(R.id.btn_choose_Image3);
        image3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image3AddButtonTextValue = image3Button.getText().toString().trim();
                if (image3AddButtonTextValue.equals("REMOVE PICTURE-3")) {
                    pickTarget = 0;
                    image3Button.setText("ATTACH PICTURE-3");
                    image3Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-3 removed successfully!", Toast.LENGTH_LONG).show();
                    picture3Bitmap = null;
                } else {
                    pickTarget = 3;
                    openPictureChooser();
                }
            }
        });

        //This button is used to choose image from the gallery.
        image4Button = (Button) findViewById(R.id.btn_choose_Image4);
        image4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image4AddButtonTextValue = image4Button.getText().toString().trim();
                if (image4AddButtonTextValue.equals("REMOVE PICTURE-4")) {
                    pickTarget = 0;
                    image4Button.setText("ATTACH PICTURE-4");
                    image4Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-4 removed successfully", Toast.LENGTH_LONG).show();
                    picture4Bitmap = null;
                } else {
                    pickTarget = 4;
                    openPictureChooser();
                }
            }
        });

        //This section represent the inputs given by customer/user.
        complainantNameInput = (EditText) findViewById(R.id.edt_complainantName_value);
        address1Input = (EditText) findViewById(R.id.edt_address1_value);
        address2Input = (EditText) findViewById(R.id.edt_address2_value);
        cityInput = (EditText) findViewById(R.id.edt_city_value);
        //This gives focus to the name field as soon as page loads up.
        complainantNameInput.requestFocus();
        complaintDetailsInput = (EditText) findViewById(R.id.edt_complaint_details);

        if (complaintDetailsInput != null) {
            //Allows complaintDetailsInput to show complete multiline text.
            complaintDetailsInput.setHorizontallyScrolling(false);
        }

        /********************************************SPINNER************************************************/
        //This spinner allows customer to select his/her service provider.
        final ArrayList<String> companyList = new ArrayList<>();
        // The two-digit prefix of each entry is what the submit handler reads back to derive the
        // company code, so the "NN- " format must stay.
        companyList.add("01- LESCO");
        companyList.add("02- GEPCO");
        companyList.add("03- FESCO");
        companyList.add("04- IESCO");
        companyList.add("05- MEPCO");
        companyList.add("06- PESCO");
        companyList.add("07- HESCO");
        companyList.add("08- SEPCO");
        companyList.add("09- QESCO");
        companyList.add("10- TESCO");

        // The picker's selection listener copies the chosen label into companyView, and the submit
        // handler later reads it from there.
        companySpinner = new OptionPicker(this, companyList,"SELECT COMPANY");
        companySpinner.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String selected, int position) {
                companyView.setText(selected);
            }
        });

        // Assigned after the picker listener is built; that listener only fires after this view's
        // click opens the picker, so the field is set by then.
        companyView = (TextView) findViewById(R.id.spinner_company);
        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companySpinner.show();
            }
        });
        /********************************************SPINNER************************************************/

        //This is submit button.
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Here this function is used to hide keyboard if it appears.
                hideKeyboard(ThefReportingActivity.this);

                // The first two characters of the label pick the code, for example "04- ..." gives
                // "04" and then "14000"; the unselected label gives "SE", which matches nothing,
                // but the check below stops submission.
                companyCode = companyView.getText().toString().substring(0, 2).trim();
                if (companyCode.equals("01")) {
                    companyCode = "11000";
                } else if (companyCode.equals("02")) {
                    companyCode = "12000";
                } else if (companyCode.equals("03")) {
                    companyCode = "13000";
                } else if (companyCode.equals("04")) {
                    companyCode = "14000";
                } else if (companyCode.equals("05")) {
                    companyCode = "15000";
                } else if (companyCode.equals("06")) {
                    companyCode = "26000";
                } else if (companyCode.equals("07")) {
                    companyCode = "37000";
                } else if (companyCode.equals("08")) {
                    companyCode = "38000";
                } else if (companyCode.equals("09")) {
                    companyCode = "48000";
                } else if (companyCode.equals("10")) {
                    companyCode = "59000";
                }

                complainantName = complainantNameInput.getText().toString().trim();
                address1 = address1Input.getText().toString().trim();
                address2 = address2Input.getText().toString().trim();
                // An empty second address line is sent as "Nill" rather than as an empty value.
                if (address2.trim().equals("")) {
                    address2 = "Nill";
                }
                city = cityInput.getText().toString().trim();
                complaintDetails = complaintDetailsInput.getText().toString().trim();
                // Holds the same trimmed text as complaintDetails; only this copy is used in the
                // required-field check.
                detailsText = complaintDetailsInput.getText().toString().trim();
                //If customer has not selected company yet.
                if (companyView.getText().toString().trim().equals("SELECT COMPANY")) {
                    Toast.makeText(ThefReportingActivity.this, "Please first select company", Toast.LENGTH_LONG).show();
                }//If customer has not selected either address1, city or complaint details.
                else if (address1.trim().equals("") || city.trim().equals("") || city.trim().equals(null) || detailsText.trim().equals(null) || detailsText.trim().equals("")) {
                    Toast.makeText(ThefReportingActivity.this, "Please first fill all compulsory fields.", Toast.LENGTH_LONG).show();
                } else if (hasNetworkConnection(ThefReportingActivity.this)) {
                    // Each valid tap starts a new task; the non-cancelable progress dialog shown
                    // in onPreExecute blocks further taps until it is dismissed.
                    new ComplaintSubmitTask(ThefReportingActivity.this).execute();
                } else {//If there is no internet connection.
                    Toast.makeText(ThefReportingActivity.this, "Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        //This button allows user to go back to the dashboard.
        backButton = (ImageView) findViewById(R.id.btn_back);
        // Returns to the dashboard by starting it anew and finishing this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backButtonIntent = new Intent(ThefReportingActivity.this, DashboardActivity.class);
                startActivity(backButtonIntent);
                finish();
            }
        });

        //This button is used to choose image from the gallery.
        image1Button = (Button) findViewById(R.id.btn_choose_Image);
        // Same attach and remove toggle as the other picture buttons, with pickTarget set to 1.
        image1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image1AddButtonTextValue = image1Button.getText().toString().trim();
                if (image1AddButtonTextValue.equals("REMOVE PICTURE-1")) {
                    image1Button.setText("ATTACH PICTURE-1");
                    pickTarget = 0;
                    image1Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-1 removed successfully!", Toast.LENGTH_LONG).show();
                    picture1Bitmap = null;
                } else {
                    pickTarget = 1;
                    openPictureChooser();
                }
            }
        });
    }

    //In this method internet connection is checked.
    static boolean hasNetworkConnection(ThefReportingActivity thefReportingActivity) {
        // A static wrapper that simply delegates to the instance check of the given activity.
        return thefReportingActivity.isNetworkAvailable();
    }

    //This method scales the image so its longer side is wantedWidth, keeping the aspect ratio.
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        // For 3000x4000 the ratio is 0.75, so the else branch gives a height of 800 and a width of
        // 600.
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int scaledWidth;
        int scaledHeight;
        // A square bitmap has ratio 1 and takes the else branch, giving 800x800.
        if (ratio > 1) { // Landscape, width > height
            scaledWidth = wantedWidth;
            scaledHeight = (int) (scaledWidth / ratio);
        } else {
            scaledHeight = wantedWidth;
            scaledWidth = (int) (wantedWidth * ratio);
        }
        // Passing true applies bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
    //This method hides keyboard.
    public void hideKeyboard(Activity activity) {
        // Uses the focused view of this activity; when nothing has focus the keyboard is left as
        // it is.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both bodies are empty; the company choice goes through the option picker's listener set up
     * in onCreate.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs one submission: onPreExecute shows progress, doInBackground posts the form and returns
     * the trimmed response text or null, and onPostExecute parses it and shows the result.
     */
    public class ComplaintSubmitTask extends AsyncTask<String, Void, String> {

        /**
         * Used only to build the success dialog in onPostExecute.
         */
        private Context context;

        public ComplaintSubmitTask(final Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String apiLink = getPITC_THEFTREPORTING_API_LINK();
                // The native string is Base64-decoded into the endpoint URL before the connection
                // is opened.
                URL apiUrl = new URL(new String(Base64.decode(apiLink, Base64.DEFAULT)));
                HttpURLConnection connection = (HttpURLConnection) apiUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // An empty name is replaced in the shared field itself, so the value is also
                // "Unknown" for any later submission.
                if (complainantName.trim().equals("")) {
                    complainantName = "Unknown";
                }

                String imageString1, imageString2, imageString3, imageString4, videoString;

                // Each empty picture slot is sent as "NILL", so the server always receives all
                // four fields.
                if (picture1Bitmap != null) {
                    imageString1 = encodeBitmapScaled(picture1Bitmap);
                } else {
                    imageString1 = "NILL";
                }

                if (picture2Bitmap != null) {
                    imageString2 = encodeBitmapScaled(picture2Bitmap);
                } else {
                    imageString2 = "NILL";
                }

                if (picture3Bitmap != null) {
                    imageString3 = encodeBitmapScaled(picture3Bitmap);
                } else {
                    imageString3 = "NILL";
                }

                if (picture4Bitmap != null) {
                    imageString4 = encodeBitmapScaled(picture4Bitmap);
                } else {
                    imageString4 = "NILL";
                }

                // Only the thumbnail bitmap of the video is sent, in the field named theftimage,
                // not the video file itself.
                if (videoBitmap != null) {
                    videoString = encodeBitmapHighQuality(videoBitmap);
                } else {
                    videoString = "NILL";
                }

                // Builds an application/x-www-form-urlencoded body such as
                // "disco=14000&name=Unknown&...", where URLEncoder escapes the '+', '/' and '=' of
                // Base64 and turns spaces into '+'.
                String newDataString = URLEncoder.encode("disco", "UTF-8") + "=" + URLEncoder.encode(companyCode, "UTF-8") + "&" +
                        URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(complainantName, "UTF-8") + "&" +
                        URLEncoder.encode("address1", "UTF-8") + "=" + URLEncoder.encode(address1, "UTF-8") + "&" +
                        URLEncoder.encode("address2", "UTF-8") + "=" + URLEncoder.encode(address2, "UTF-8") + "&" +
                        URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(city, "UTF-8") + "&" +
                        URLEncoder.encode("complaint_detail", "UTF-8") + "=" + URLEncoder.encode(complaintDetails, "UTF-8") + "&" +
                        URLEncoder.encode("theftimage", "UTF-8") + "=" + URLEncoder.encode(videoString, "UTF-8") + "&" +
                        URLEncoder.encode("theftimagename", "UTF-8") + "=" + URLEncoder.encode("pic", "UTF-8") + "&" +
                        URLEncoder.encode("theftimage1", "UTF-8") + "=" + URLEncoder.encode(imageString1, "UTF-8") + "&" +
                        URLEncoder.encode("theftimage2", "UTF-8") + "=" + URLEncoder.encode(imageString2, "UTF-8") + "&" +
                        URLEncoder.encode("theftimage3", "UTF-8") + "=" + URLEncoder.encode(imageString3, "UTF-8") + "&" +
                        URLEncoder.encode("theftimage4", "UTF-8") + "=" + URLEncoder.encode(imageString4, "UTF-8");

                Log.w("RobinCompany", companyCode);
                Log.w("RobinName", complainantName);
                Log.w("RobinAddress1", address1);
                Log.w("RobinAddress2", address2);
                Log.w("RobinCity", city);
                Log.w("RobinComplaintDetails", complaintDetails);
                Log.w("RobinImageString-1", imageString1);
                Log.w("RobinImageString-2", imageString2);
                Log.w("RobinImageString-3", imageString3);
                Log.w("RobinImageString-4", imageString4);
                Log.w("RobinVideoString", videoString);

                // The body has to be written and closed before getResponseCode, which sends the
                // request and waits for the status.
                bufferedWriter.write(newDataString);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                int responseCode = connection.getResponseCode();
                Log.w("RobininputStream", "" + ((responseCode == HttpURLConnection.HTTP_OK) ? connection.getInputStream() : connection.getErrorStream()));
                // Lines are read and rejoined with "\n"; the trim below removes the last newline,
                // so a one-line body comes back unchanged.
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                responseBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    responseBuilder.append(line + "\n");
                }
                // On success, the trimmed text is returned for onPostExecute to parse.
                connection.disconnect();
                Log.w("RobinString", responseBuilder.toString().trim());
                return responseBuilder.toString().trim();

            } catch (IOException e) {
                // A failure before reading leaves responseBuilder as it was, so the return below
                // yields null on a first failed submission, and onPostExecute shows the connection
                // message.
                e.printStackTrace();
                Log.w("Error_",e);
                Log.w("Error_","" + e.getMessage());
                Log.w("Error_",e.getCause());
                // No response was read yet if the request failed before reading started.
                return responseBuilder != null ? responseBuilder.toString().trim() : null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work; the progress dialog cannot be
            // cancelled, so the user waits for the result.
            alertBuilder = new AlertDialog.Builder(ThefReportingActivity.this);
            progressDialog = new ProgressDialog(ThefReportingActivity.this);
            progressDialog.setTitle("Submitting your complaint ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            try {
                // Expects a body shaped like {"THEFT_COMPLAINT":[{"message":"..."}]}; only the
                // first array element is read.
                if (responseString != null){
                    Log.w("Error_0" , responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray jsonArray = jsonObject.getJSONArray("THEFT_COMPLAINT");
                    JSONObject jsonArrayObject = jsonArray.getJSONObject(0);
                    String messageValue = jsonArrayObject.getString("message");
                    Log.w("RobinMessage ", messageValue);

                    // Success depends on an exact match of the message text; any other wording,
                    // even with different spacing, is treated as a failure.
                    if (messageValue.equals("Complaint has been registered successfully")) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Your complaint submitted successfully!");
                        builder.setMessage("Thank you very much! For your cooperation. All the information provided here will be kept strictly confidential and will be used only for authorized purposes.");
                        // Pressing OK is the only way out of this non-cancelable dialog, and it
                        // goes back to the dashboard.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent okButtonIntent = new Intent(ThefReportingActivity.this, DashboardActivity.class);
                                startActivity(okButtonIntent);
                                finish();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ThefReportingActivity.this, "Sorry! Complaint not registered. Please try again", Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                }else{
                    // A null response means the request failed in doInBackground.
                    progressDialog.dismiss();
                    Toast.makeText(ThefReportingActivity.this, "Sorry! Connection failed. Please try again.",Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Covers a body that is not JSON or lacks the expected keys; the user sees a
                // connection message.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(ThefReportingActivity.this, "Sorry! Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
