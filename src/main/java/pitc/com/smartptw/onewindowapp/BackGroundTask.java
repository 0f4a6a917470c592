/*
 * Looks up a consumer's load-shedding schedule over the network and opens a screen that shows it.
 * doInBackground runs off the UI thread: it fetches the consumer record by reference number to get
 * the feeder code, name and address, then fetches three more responses, and joins their bodies
 * with '|'. onPostExecute runs on the UI thread: it splits that string and parses today's and
 * yesterday's hourly history, maintenance arrays, interval labels and planned hours into per-hour
 * strings and totals. It then passes them as Intent extras to LoadSheddingInfoActivity and
 * finishes the calling activity. Fields set in doInBackground are read in onPostExecute, and the
 * dialog shown in onPreExecute is dismissed in each handled outcome.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import util.HttpGetClient;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask instance can be executed only once, so the running totals and counters below start
 * at zero for each lookup. Callers pass the request type and the reference number as the two
 * execute arguments.
 */
public class BackGroundTask extends AsyncTask<String,Void,String> {
    Context context;
    /**
     * Holds the same object as context. It is used to finish the screen after the result screen
     * has been started.
     */
    Activity activity;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so it is never null by the
     * time onPostExecute reads it.
     */
    ProgressDialog progressDialog;
    /**
     * Twenty-four hour labels. They come from the interval response when its DISCO_FOUND flag is
     * TRUE, otherwise from fixed twelve-hour clock text, and are sent as the "Interval" extra.
     */
    String[] intervals;
    /**
     * feederCode, userName and userAddress are written by the first request in doInBackground.
     * discoCode is derived from the reference number. All of them are read later, either to build
     * URLs or to fill Intent extras.
     */
    private String feederCode, discoCode, userName, userAddress;
    /**
     * Passed unchanged to the next screen as the ACTIVITY_FLAG extra.
     */
    private String activityFlag= "REF_BY";
    /**
     * referenceNo comes from the second execute argument. grid and feeder are taken from the first
     * data object of the galaxy response.
     */
    String referenceNo, grid, feeder;

    /**
     * Sum of today's history values that are neither "0" nor "-". Together with pmActualTotal it
     * is split into hours and minutes using /60 and %60.
     */
    double amActualTotal = 0;
    double pmActualTotal = 0;
    int totalActualHours = 0;
    /**
     * Counts of OFF hours in today's morning and afternoon slots. totalPlannedLoadshedding is
     * their sum, truncated to int.
     */
    double amPlannedOffCount = 0;
    double pmPlannedOffCount = 0;
    int totalPlannedLoadshedding = 0;

    static {
        // The native library must be loaded before any native getter runs. A static initializer
        // runs at class initialisation, which happens before the instance field initializer below
        // calls getCONSUMER_INFO_API_LINK.
        System.loadLibrary("keys");
    }

    /**
     * The native getter returns Base64 text, which is decoded here into the base URL. The
     * reference number is appended to it unchanged for each request.
     */
    String consumerInfoUrl = new String(Base64.decode(getCONSUMER_INFO_API_LINK(), Base64.DEFAULT));

    public BackGroundTask(Context ctx) {
        context = ctx;
        // The cast throws ClassCastException unless the given context is an Activity, so this task
        // must be constructed from an activity.
        activity = (Activity)context;
    }
    @Override
    protected String doInBackground(String... params) {
        // params must hold at least two entries: the request type, then the reference number.
        // These two reads happen outside any try, so a shorter array makes the task throw.
        String type = params[0];
        referenceNo = params[1];
        // Any other type skips every request and falls through to return null. onPostExecute then
        // shows the "Data Not Found" toast.
        if(type.equals("LOAD_SHEDDING_DATA")) {
            try {

                // Consumer Information Link(feeder Code)
                // The first request must succeed before any other, because the feeder code from
                // this response is part of every later URL.
                String jsonResponse = HttpGetClient.get(consumerInfoUrl+referenceNo);
                // create JSONObject
                JSONObject consumerInfoJson = new JSONObject(jsonResponse);
                // Only the first row of "Table" is used. An empty table or a missing key throws
                // JSONException, which the catch below turns into a null result.
                JSONArray jsonArray = consumerInfoJson.getJSONArray("Table");
                JSONObject feederDataFromJson = jsonArray.getJSONObject(0);
                feederCode = feederDataFromJson.getString("FEEDERCD");
                userName = feederDataFromJson.getString("NAME");
                userAddress = feederDataFromJson.getString("ADDR1");
                Log.w("RafiqFeederCode", feederCode);
            } catch (Exception ex1) {
                Log.w("RafiqPlannedError1", ex1);
                Log.w("RafiqPlannedError2", "" + ex1.getMessage());
                Log.w("RafiqPlannedError3", ex1.getCause());
                return null;
            }

            try {

                // Galaxy API Link
                discoCode = referenceNo.substring(2,4).trim() + "000";
                // discoCode is the reference number's characters at index 2 and 3 followed by
                // "000". For example, if those characters are "12", the code is "12000". A
                // reference shorter than four characters throws in substring, and the outer catch
                // returns null. The URL appends the feeder code, then the disco code as a
                // disco_code[] parameter.
                String url = new String(Base64.decode(getGALAXY_API_LINK(), Base64.DEFAULT))+feederCode+"&disco_code[]="+discoCode;
                String galaxyResponse = HttpGetClient.get(url);
                Log.w("RafiqGalaxyData", galaxyResponse);

                // The interval and planned-schedule requests have their own handler, but it
                // returns null just like the outer one. A failure in either of them therefore
                // discards the galaxy response as well.
                try {
                    //Intervals
                    url = new String(Base64.decode(getFeedersIntervals(), Base64.DEFAULT)) + discoCode;
                    // The interval request is keyed only by disco code, not by feeder.
                    String intervalsResponse = HttpGetClient.get(url);
                    Log.w("RafiqJsonInterval1", "" + intervalsResponse);

                    //Planned Schedule
                    url = new String(Base64.decode(getPlannedSchedule(), Base64.DEFAULT)) + feederCode + "&disco_code=" + discoCode;
                    // The planned-schedule URL built on the previous line carries both the feeder
                    // code and the disco code.
                    String plannedResponse = HttpGetClient.get(url);
                    Log.w("ApolloPlanedSchedule1", "" + plannedResponse);

                    // The order is fixed: index 0 is the galaxy body, 1 the planned body, 2 the
                    // intervals body. onPostExecute reads them back by those positions.
                    // Concatenating a null reference produces the text "null", which onPostExecute
                    // checks for in the planned part.
                    return galaxyResponse + "|" + plannedResponse + "|" + intervalsResponse;
                }catch (Exception ex1) {
                    Log.w("RafiqPlannedError1", ex1);
                    Log.w("RafiqPlannedError2", "" + ex1.getMessage());
                    Log.w("RafiqPlannedError3", ex1.getCause());

                    return null;
                }
            } catch (Exception e) {
                Log.w("RafiqPlannedError1", e);
                Log.w("RafiqPlannedError2", "" + e.getMessage());
                Log.w("RafiqPlannedError3", e.getCause());
                return null;
            }

        }

        // Reached only when the type does not match, giving the null result handled in
        // onPostExecute.
        return null;
    }
    /**
     * Runs on the UI thread with the value doInBackground returned. A null result gives the "Data
     * Not Found" toast. Otherwise the galaxy, planned and interval parts are parsed in that order
     * before any navigation. A JSONException anywhere in parsing lands in the catch near the end,
     * which shows the connection-failed toast.
     */
    @Override
    protected void onPostExecute(String result) {
        if(result != null){
            // The bar is escaped because split takes a regular expression, in which '|' on its own
            // means alternation.
            String[] resultArray = result.split("\\|");
            Log.w("RafiqTest1",resultArray[1]);
            Log.w("RafiqTest2",resultArray[2]);
            if(resultArray[0] != null) {
                // A galaxy body that is exactly the text "0" means no data. It skips to the "Data
                // Not Found. Please try again" toast.
                if(!resultArray[0].equals("0")){
                    try {
                        // The combined string begins with the galaxy body. This constructor reads
                        // the JSON array at its start, and that array's first element holds
                        // response.data.
                        JSONArray jsonArray = new JSONArray(result);
                        JSONObject feederDataFromJson = jsonArray.getJSONObject(0);
                        JSONObject responseObject = feederDataFromJson.getJSONObject("response");

                        JSONArray mainArray = responseObject.getJSONArray("data");

                        // Only the first entry of data is used. Grid, feeder, status, date and
                        // history all come from it.
                        JSONObject jMain = mainArray.getJSONObject(0);
                        grid = jMain.getString("grid");
                        // Joins code and name with a dash. A code "123" and a name "ABC" give
                        // "123-ABC".
                        feeder = jMain.getString("feeder_code") + "-" + jMain.getString("feeder");

                        String current_status = jMain.getString("current_status");

                        // cdate is read by fixed positions: year in characters 0-3, month in 5-6,
                        // day in 8-9 and hour in 11-12. A shorter or differently laid out value
                        // throws StringIndexOutOfBoundsException.
                        String cDate = jMain.getString("cdate");
                        // The two-digit hour is passed on unchanged as the Current_Hour extra.
                        String current_hour = cDate.substring(11, 13);
                        Log.w("RafiqCurrent_Hour", current_hour);
                        String current_day = cDate.substring(8,10).trim();

                        String last_day = "";
                        String last_month = "";
                        String last_year = "";
                        // Only the final else branch uses this.
                        int last_day_int = 0;

                        // Each branch in this chain handles the first day of one month, where the
                        // previous day is the last day of the month before. Only the January
                        // branch also steps the year back by one, giving December 31 of the prior
                        // year.
                        if (cDate.substring(5, 7).equals("01") && current_day.equals("01")) { // if January
                            last_year = ((Integer.parseInt(cDate.substring(0, 4)) -1) + "");
                            last_month = "12";
                            last_day = "31";
                        } else if (cDate.substring(5, 7).equals("02") && current_day.equals("01")) { // if February
                            last_year = cDate.substring(0, 4);
                            last_month = "01";
                            last_day = "31";

                        } else if (cDate.substring(5, 7).equals("03") && current_day.equals("01")) {    // if March
                            last_year = cDate.substring(0, 4);
                            last_month = "02";
                            // February's last day is 29 when the year divides evenly by 4,
                            // otherwise 28.
                            if (Integer.parseInt(cDate.substring(0, 4)) % 4 == 0) { // if year is leap
                                last_day = "29";
                            } else {
                                last_day = "28";

                            }

                        } else if (cDate.substring(5, 7).equals("04") && current_day.equals("01")) { // if April
                            last_year = cDate.substring(0, 4);
                            last_month = "03";
                            last_day = "31";

                        } else if (cDate.substring(5, 7).equals("05") && current_day.equals("01")) { // if May
                            last_year = cDate.substring(0, 4);
                            last_month = "04";
                            last_day = "30";

                        } else if (cDate.substring(5, 7).equals("06") && current_day.equals("01")) { // if June
                            last_year = cDate.substring(0, 4);
                            last_month = "05";
                            last_day = "31";

                        } else if (cDate.substring(5, 7).equals("07") && current_day.equals("01")) { // if July
                            last_year = cDate.substring(0, 4);
                            last_month = "06";
                            last_day = "30";

                        } else if (cDate.substring(5, 7).equals("08") && current_day.equals("01")) { // if August
                            last_year = cDate.substring(0, 4);
                            last_month = "07";
                            last_day = "31";

                        } else if (cDate.substring(5, 7).equals("09") && current_day.equals("01")) { // if September
                            last_year = cDate.substring(0, 4);
                            last_month = "08";
                            last_day = "31";

                        } else if (cDate.substring(5, 7).equals("10") && current_day.equals("01")) { // if October
                            last_year = cDate.substring(0, 4);
                            last_month = "09";
                            last_day = "30";

                        } else if (cDate.substring(5, 7).equals("11") && current_day.equals("01")) { // if November
                            last_year = cDate.substring(0, 4);
                            last_month = "10";
                            last_day = "31";

                        } else if (cDate.substring(5, 7).equals("12") && current_day.equals("01")) { // if December
                            last_year = cDate.substring(0, 4);
                            last_month = "11";
                            last_day = "30";

                        } else {
                            // For any day other than the first, the previous day is in the same
                            // month and year, with the day number reduced by one.
                            last_year = cDate.substring(0, 4);
                            last_month = cDate.substring(5, 7);
                            last_day_int = Integer.parseInt(current_day) - 1;
                            // Single-digit days get a leading zero so that the date matches the
                            // two-digit form used in the history keys. Day "10" becomes 9 and then
                            // "09". Day "25" becomes 24 and stays "24".
                            if (last_day_int == 1 || last_day_int == 2 || last_day_int == 3 || last_day_int == 4 || last_day_int == 5 || last_day_int == 6 || last_day_int == 7 || last_day_int == 8 || last_day_int == 9) {
                                last_day = "0" + last_day_int;

                            } else {
                                last_day = last_day_int + "";

                            }
                        }
                        Log.w("RafiqLast_Day", Integer.parseInt(last_day)+"");
                        // Both display dates are day-month-year with dashes. They are sent as
                        // DATE_LIVE for today and DATE01 for the previous day.
                        String current = current_day + "-" + cDate.substring(5, 7) + "-" + cDate.substring(0, 4);
                        String last_date = last_day + "-" + last_month + "-" + last_year;
                        // History keys are "dt_" followed by year, month and day. For example,
                        // month "06" and day "05" give "dt_", then the year, then "0605".
                        String currentDate = "dt_" + cDate.substring(0, 4) + cDate.substring(5, 7) + current_day;
                        String lastDate = "dt_" + last_year + last_month + last_day;
                        Log.w("RafiqGrid", grid);
                        Log.w("RafiqFeeder", feeder);
                        Log.w("RafiqCurrent_status", current_status);


                        // fetching history data for today and yesterday
                        JSONObject historyData = jMain.getJSONObject("history_data");
                        // getJSONArray throws JSONException if either day's key is missing from
                        // history_data. That ends parsing with the connection-failed toast.
                        JSONArray j1 = historyData.getJSONArray(currentDate);
                        JSONArray j2 = historyData.getJSONArray(lastDate);


                        // Working for Maintenance Data
                        JSONArray maintenanceSchedule = jMain.getJSONArray("maintenance_sch");
                        Log.w("RafiqJ5", maintenanceSchedule+"");

                        // The maintenance_sch array read above needs at least 24 entries. An entry
                        // of "0" marks an hour as free of maintenance, and any other value leaves
                        // that hour OFF.
                        JSONObject maintenanceData = jMain.getJSONObject("maintenance_data");
                        // Counts the position of each key as keys() yields it. The arrays are
                        // chosen by position rather than by key name.
                        int maintenanceArrayItem = 0;

                        Iterator<String> iter = maintenanceData.keys();

                        // Both arrays start empty. If maintenance_data has fewer than three or
                        // five keys, the matching array stays empty, and the later getString calls
                        // on it throw JSONException.
                        JSONArray JarrayNext = new JSONArray();
                        JSONArray JarrayLast = new JSONArray();

                        // maintenance arrays are picked by key position: the third and the fifth key
                        while (iter.hasNext()) {
                            String key = iter.next();
                            // The key at position 2 fills JarrayLast, which is used for
                            // yesterday's OFF marks. The key at position 4 fills JarrayNext, which
                            // is sent as tomorrow's maintenance.
                            if(maintenanceArrayItem == 2){
                                JarrayLast = maintenanceData.getJSONArray(key);
                            }else if(maintenanceArrayItem == 4){
                                JarrayNext = maintenanceData.getJSONArray(key);
                            }
                            maintenanceArrayItem++;
                        }

                        Log.w("RafiqNext",JarrayNext+"");
                        Log.w("RafiqYestMaintenance",JarrayLast+"");

                        // Actual Values Live
                        String[] AM_Actual_Live = new String[24];
                        // Today's history must have at least 24 entries, or getString throws
                        // JSONException.
                        for(int i = 0; i < 24; i++)
                        {
                            AM_Actual_Live[i] = j1.getString(i);
                        }

                        for (int i = 0; i < 24; i++) {
                            // "0" and "-" are skipped, and every other entry is parsed as a number
                            // and added. Entries "30", "-", "0" and "15" give 45.
                            if(!AM_Actual_Live[i].trim().equals("0") && !AM_Actual_Live[i].trim().equals("-")) {
                                amActualTotal = amActualTotal +  Double.parseDouble(AM_Actual_Live[i]);
                            }
                        }

                        // Actual values from the previous day
                        String[] ACTUAL = new String[48];

                        // ACTUAL uses four blocks of twelve. Slots 0-11 hold today's morning
                        // planned or OFF values, 12-23 yesterday's morning history, 24-35 today's
                        // afternoon planned or OFF values, and 36-47 yesterday's afternoon
                        // history.
                        ACTUAL[12] = j2.getString(0);
                        ACTUAL[13] = j2.getString(1);
                        ACTUAL[14] = j2.getString(2);
                        ACTUAL[15] = j2.getString(3);
                        ACTUAL[16] = j2.getString(4);
                        ACTUAL[17] = j2.getString(5);
                        ACTUAL[18] = j2.getString(6);
                        ACTUAL[19] = j2.getString(7);
                        ACTUAL[20] = j2.getString(8);
                        ACTUAL[21] = j2.getString(9);
                        ACTUAL[22] = j2.getString(10);
                        ACTUAL[23] = j2.getString(11);
                        Log.w("RafiqTimeAMActual", amActualTotal+"");

                        // Yesterday's entries 12-23 go to slots 36-47, leaving 24-35 for today's
                        // afternoon values filled in later.
                        ACTUAL[36] = j2.getString(12);
                        ACTUAL[37] = j2.getString(13);
                        ACTUAL[38] = j2.getString(14);
                        ACTUAL[39] = j2.getString(15);
                        ACTUAL[40] = j2.getString(16);
                        ACTUAL[41] = j2.getString(17);
                        ACTUAL[42] = j2.getString(18);
                        ACTUAL[43] = j2.getString(19);
                        ACTUAL[44] = j2.getString(20);
                        ACTUAL[45] = j2.getString(21);
                        ACTUAL[46] = j2.getString(22);
                        ACTUAL[47] = j2.getString(23);

                        Log.w("RafiqName", userName);
                        Log.w("RafiqAddress", userAddress);


                        // The sum is cast to int before dividing. A total of 135 gives 2 hours
                        // here and 15 minutes on the next line.
                        totalActualHours = (int) (amActualTotal + pmActualTotal) / 60;
                        int totalActualMinutes = (int) (amActualTotal + pmActualTotal) % 60;


                        intervals = new String[24];
                        Log.w("RafiqInterval10", resultArray[2] + " Planned " + resultArray[1]);
                        // The intervals body is the third part of the joined string. Its INTERVALS
                        // array has a flag object first and, when the flag is TRUE, the labels
                        // object second.
                        if(resultArray[2] != null) {
                            JSONArray jsonInterval = new JSONObject(resultArray[2]).getJSONArray("INTERVALS");
                            JSONObject intervalObject = jsonInterval.getJSONObject(0);
                            String discoFound = intervalObject.getString("DISCO_FOUND").trim();
                            // The comparison is case-sensitive after trimming, so only the exact
                            // text TRUE selects the labels from the response.
                            if (discoFound.equals("TRUE")) {
                                JSONObject feederObject = jsonInterval.getJSONObject(1);
                                intervals[0] = feederObject.getString("inv_1");
                                intervals[1] = feederObject.getString("inv_2");
                                intervals[2] = feederObject.getString("inv_3");
                                intervals[3] = feederObject.getString("inv_4");
                                intervals[4] = feederObject.getString("inv_5");
                                intervals[5] = feederObject.getString("inv_6");
                                intervals[6] = feederObject.getString("inv_7");
                                intervals[7] = feederObject.getString("inv_8");
                                intervals[8] = feederObject.getString("inv_9");
                                intervals[9] = feederObject.getString("inv_10");
                                intervals[10] = feederObject.getString("inv_11");
                                intervals[11] = feederObject.getString("inv_12");
                                intervals[12] = feederObject.getString("inv_13");
                                intervals[13] = feederObject.getString("inv_14");
                                intervals[14] = feederObject.getString("inv_15");
                                intervals[15] = feederObject.getString("inv_16");
                                intervals[16] = feederObject.getString("inv_17");
                                intervals[17] = feederObject.getString("inv_18");
                                intervals[18] = feederObject.getString("inv_19");
                                intervals[19] = feederObject.getString("inv_20");
                                intervals[20] = feederObject.getString("inv_21");
                                intervals[21] = feederObject.getString("inv_22");
                                intervals[22] = feederObject.getString("inv_23");
                                intervals[23] = feederObject.getString("inv_24");
                                Log.w("RafiqIntervals", feederObject+"");
                            }
                            else{
                                // Fallback labels count clock hours from 12:00 to 11:00 twice,
                                // once for each half of the day, matching the 24 slots.
                                intervals[0]="12:00";
                                intervals[1]="01:00";
                                intervals[2]="02:00";
                                intervals[3]="03:00";
                                intervals[4]="04:00";
                                intervals[5]="05:00";
                                intervals[6]="06:00";
                                intervals[7]="07:00";
                                intervals[8]="08:00";
                                intervals[9]="09:00";
                                intervals[10]="10:00";
                                intervals[11]="11:00";
                                intervals[12]="12:00";
                                intervals[13]="01:00";
                                intervals[14]="02:00";
                                intervals[15]="03:00";
                                intervals[16]="04:00";
                                intervals[17]="05:00";
                                intervals[18]="06:00";
                                intervals[19]="07:00";
                                intervals[20]="08:00";
                                intervals[21]="09:00";
                                intervals[22]="10:00";
                                intervals[23]="11:00";
                            }
                        }
                        // A missing planned body reaches here as the text "null" after the join,
                        // so that text counts as no planned data.
                        if(resultArray[1] != null && !resultArray[1].trim().equals("null")){
                            Log.w("ApolloPlannedSchedule",resultArray[1]);
                            // Planned Information link
                            JSONObject plannedJson = new JSONObject(resultArray[1]);
                            JSONArray serverResponse = plannedJson.getJSONArray("server_response");
                            JSONObject pObject = serverResponse.getJSONObject(0);

                            String status = pObject.getString("Status");

                            // A Status of FALSE ends with a toast and no navigation, so the
                            // calling screen stays open.
                            if(status.equals("FALSE")){
                                progressDialog.dismiss();
                                Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned)", Toast.LENGTH_LONG).show();

                            }else {
                                // The loop visits 24 hours. Hours 0-11 write slots 0-11, and hours
                                // 12-23 write slots 24-35 through i + 12, so yesterday's history
                                // in 12-23 is left untouched.
                                for (int i = 0; i < 24; i++) {
                                    if (i < 12) {
                                        // Any maintenance value other than "0" keeps the hour OFF.
                                        // Only hours marked ON are then replaced by the planned
                                        // value.
                                        if(maintenanceSchedule.getString(i).equals("0")){
                                            ACTUAL[i] = "ON";
                                        }else{
                                            ACTUAL[i] = "OFF";
                                        }

                                        if(!ACTUAL[i].equals("OFF")){
                                            // Morning keys are two-digit: i = 0 reads AM_PLANNED01
                                            // and i = 9 reads AM_PLANNED10.
                                            if( i < 9){
                                                ACTUAL[i] = pObject.getString("AM_PLANNED0" + (i + 1));
                                            }else {
                                                ACTUAL[i] = pObject.getString("AM_PLANNED" + (i + 1));
                                            }
                                        }
                                    } else {
                                        if(maintenanceSchedule.getString(i).equals("0")){
                                            ACTUAL[i + 12] = "ON";
                                        }else{
                                            ACTUAL[i + 12] = "OFF";
                                        }
                                        if(!ACTUAL[i + 12].equals("OFF")){
                                            // Afternoon keys continue the count from 13: i = 12
                                            // reads PM_PLANNED13 and i = 23 reads PM_PLANNED24.
                                            ACTUAL[i + 12] = pObject.getString("PM_PLANNED" + (i + 1));
                                        }

                                    }
                                }

                                // Planned values; hours with yesterday's maintenance are marked OFF below
                                String[] YESTERDAY_PLANNED = {
                                        pObject.getString("AM_PLANNED01"), pObject.getString("AM_PLANNED02"), pObject.getString("AM_PLANNED03"),
                                        pObject.getString("AM_PLANNED04"), pObject.getString("AM_PLANNED05"), pObject.getString("AM_PLANNED06"),
                                        pObject.getString("AM_PLANNED07"), pObject.getString("AM_PLANNED08"), pObject.getString("AM_PLANNED09"),
                                        pObject.getString("AM_PLANNED10"), pObject.getString("AM_PLANNED11"), pObject.getString("AM_PLANNED12"),
                                        pObject.getString("PM_PLANNED13"), pObject.getString("PM_PLANNED14"), pObject.getString("PM_PLANNED15"),
                                        pObject.getString("PM_PLANNED16"), pObject.getString("PM_PLANNED17"), pObject.getString("PM_PLANNED18"),
                                        pObject.getString("PM_PLANNED19"), pObject.getString("PM_PLANNED20"), pObject.getString("PM_PLANNED21"),
                                        pObject.getString("PM_PLANNED22"), pObject.getString("PM_PLANNED23"), pObject.getString("PM_PLANNED24"),
                                };

                                // The copy is taken before the loop below overwrites entries with
                                // OFF, so Planned_Tomorrow carries the planned values without
                                // yesterday's maintenance.
                                String[] PLANNED_TOMORROW_LIVE = new String[24];
                                for(int i = 0; i < 24; i++)
                                {
                                    PLANNED_TOMORROW_LIVE[i] = YESTERDAY_PLANNED[i];
                                }

                                for(int i = 0; i < 24; i++ ) {
                                    // JarrayLast must have 24 entries. Any value other than "0"
                                    // replaces that hour's planned value with OFF.
                                    if (!JarrayLast.getString(i).equals("0")) {
                                        YESTERDAY_PLANNED[i] = "OFF";
                                    }
                                }

                                // Counts OFF in today's morning slots. An OFF can come from
                                // maintenance or from a planned value whose trimmed text is OFF.
                                for(int i = 0; i < 12; i++ ) {
                                    if (ACTUAL[i].trim().equals("OFF")) {
                                        amPlannedOffCount++;
                                    }
                                }

                                // Today's afternoon values sit in slots 24-35, not 12-23,
                                // following the layout of ACTUAL.
                                for(int i = 24; i < 36; i++ ) {
                                    if (ACTUAL[i].trim().equals("OFF")) {
                                        pmPlannedOffCount++;
                                    }
                                }

                                // Working for Feeder Category & Percentage Loss
                                String feeder_cat =pObject.getString("Feeder_Category");
                                String percentage_loss =pObject.getString("Percentage_Loss");

                                // The total counts whole OFF hours. Three morning and four
                                // afternoon OFF hours give "7".
                                totalPlannedLoadshedding = (int) (amPlannedOffCount + pmPlannedOffCount);
                                // The dialog is dismissed before the next screen starts, because
                                // this screen is finished right after.
                                progressDialog.dismiss();
                                Intent intent = new Intent(context.getApplicationContext(), LoadSheddingInfoActivity.class);

                                // This extra key ends with a space, so the receiving screen must
                                // read it with exactly the same text.
                                intent.putExtra("Total_Planned_Loadshedding_Time ", totalPlannedLoadshedding+"");
                                // Hours and minutes are joined with no zero padding. A total of
                                // 125 is sent as "2:5".
                                intent.putExtra("Total_Actual_Loadshedding_Time", totalActualHours+":"+totalActualMinutes);
                                intent.putExtra("grid", grid);
                                intent.putExtra("feeder", feeder);
                                // AM_PLANNED01 through AM_PLANNED12 come from ACTUAL slots 0-11:
                                // each holds a planned value, or OFF where maintenance applies.
                                intent.putExtra("AM_PLANNED01", ACTUAL[0]);
                                intent.putExtra("AM_PLANNED02", ACTUAL[1]);
                                intent.putExtra("AM_PLANNED03", ACTUAL[2]);
                                intent.putExtra("AM_PLANNED04", ACTUAL[3]);
                                intent.putExtra("AM_PLANNED05", ACTUAL[4]);
                                intent.putExtra("AM_PLANNED06", ACTUAL[5]);
                                intent.putExtra("AM_PLANNED07", ACTUAL[6]);
                                intent.putExtra("AM_PLANNED08", ACTUAL[7]);
                                intent.putExtra("AM_PLANNED09", ACTUAL[8]);
                                intent.putExtra("AM_PLANNED10", ACTUAL[9]);
                                intent.putExtra("AM_PLANNED11", ACTUAL[10]);
                                intent.putExtra("AM_PLANNED12", ACTUAL[11]);
                                // Today's afternoon values come from slots 24-35, not 12-23.
                                intent.putExtra("PM_PLANNED13", ACTUAL[24]);
                                intent.putExtra("PM_PLANNED14", ACTUAL[25]);
                                intent.putExtra("PM_PLANNED15", ACTUAL[26]);
                                intent.putExtra("PM_PLANNED16", ACTUAL[27]);
                                intent.putExtra("PM_PLANNED17", ACTUAL[28]);
                                intent.putExtra("PM_PLANNED18", ACTUAL[29]);
                                intent.putExtra("PM_PLANNED19", ACTUAL[30]);
                                intent.putExtra("PM_PLANNED20", ACTUAL[31]);
                                intent.putExtra("PM_PLANNED21", ACTUAL[32]);
                                intent.putExtra("PM_PLANNED22", ACTUAL[33]);
                                intent.putExtra("PM_PLANNED23", ACTUAL[34]);
                                intent.putExtra("PM_PLANNED24", ACTUAL[35]);
                                // Planned values, with OFF wherever yesterday's maintenance array
                                // had a nonzero entry.
                                intent.putExtra("YESTERDAY_PLANNED01", YESTERDAY_PLANNED[0]);
                                intent.putExtra("YESTERDAY_PLANNED02", YESTERDAY_PLANNED[1]);
                                intent.putExtra("YESTERDAY_PLANNED03", YESTERDAY_PLANNED[2]);
                                intent.putExtra("YESTERDAY_PLANNED04", YESTERDAY_PLANNED[3]);
                                intent.putExtra("YESTERDAY_PLANNED05", YESTERDAY_PLANNED[4]);
                                intent.putExtra("YESTERDAY_PLANNED06", YESTERDAY_PLANNED[5]);
                                intent.putExtra("YESTERDAY_PLANNED07", YESTERDAY_PLANNED[6]);
                                intent.putExtra("YESTERDAY_PLANNED08", YESTERDAY_PLANNED[7]);
                                intent.putExtra("YESTERDAY_PLANNED09", YESTERDAY_PLANNED[8]);
                                intent.putExtra("YESTERDAY_PLANNED10", YESTERDAY_PLANNED[9]);
                                intent.putExtra("YESTERDAY_PLANNED11", YESTERDAY_PLANNED[10]);
                                intent.putExtra("YESTERDAY_PLANNED12", YESTERDAY_PLANNED[11]);
                                intent.putExtra("YESTERDAY_PLANNED13", YESTERDAY_PLANNED[12]);
                                intent.putExtra("YESTERDAY_PLANNED14", YESTERDAY_PLANNED[13]);
                                intent.putExtra("YESTERDAY_PLANNED15", YESTERDAY_PLANNED[14]);
                                intent.putExtra("YESTERDAY_PLANNED16", YESTERDAY_PLANNED[15]);
                                intent.putExtra("YESTERDAY_PLANNED17", YESTERDAY_PLANNED[16]);
                                intent.putExtra("YESTERDAY_PLANNED18", YESTERDAY_PLANNED[17]);
                                intent.putExtra("YESTERDAY_PLANNED19", YESTERDAY_PLANNED[18]);
                                intent.putExtra("YESTERDAY_PLANNED20", YESTERDAY_PLANNED[19]);
                                intent.putExtra("YESTERDAY_PLANNED21", YESTERDAY_PLANNED[20]);
                                intent.putExtra("YESTERDAY_PLANNED22", YESTERDAY_PLANNED[21]);
                                intent.putExtra("YESTERDAY_PLANNED23", YESTERDAY_PLANNED[22]);
                                intent.putExtra("YESTERDAY_PLANNED24", YESTERDAY_PLANNED[23]);
                                // Yesterday's history is sent from slots 12-23 for morning and
                                // 36-47 for afternoon, exactly as copied from j2.
                                intent.putExtra("AM_ACTUAL01", ACTUAL[12]);
                                intent.putExtra("AM_ACTUAL02", ACTUAL[13]);
                                intent.putExtra("AM_ACTUAL03", ACTUAL[14]);
                                intent.putExtra("AM_ACTUAL04", ACTUAL[15]);
                                intent.putExtra("AM_ACTUAL05", ACTUAL[16]);
                                intent.putExtra("AM_ACTUAL06", ACTUAL[17]);
                                intent.putExtra("AM_ACTUAL07", ACTUAL[18]);
                                intent.putExtra("AM_ACTUAL08", ACTUAL[19]);
                                intent.putExtra("AM_ACTUAL09", ACTUAL[20]);
                                intent.putExtra("AM_ACTUAL10", ACTUAL[21]);
                                intent.putExtra("AM_ACTUAL11", ACTUAL[22]);
                                intent.putExtra("AM_ACTUAL12", ACTUAL[23]);
                                intent.putExtra("PM_ACTUAL01", ACTUAL[36]);
                                intent.putExtra("PM_ACTUAL02", ACTUAL[37]);
                                intent.putExtra("PM_ACTUAL03", ACTUAL[38]);
                                intent.putExtra("PM_ACTUAL04", ACTUAL[39]);
                                intent.putExtra("PM_ACTUAL05", ACTUAL[40]);
                                intent.putExtra("PM_ACTUAL06", ACTUAL[41]);
                                intent.putExtra("PM_ACTUAL07", ACTUAL[42]);
                                intent.putExtra("PM_ACTUAL08", ACTUAL[43]);
                                intent.putExtra("PM_ACTUAL09", ACTUAL[44]);
                                intent.putExtra("PM_ACTUAL10", ACTUAL[45]);
                                intent.putExtra("PM_ACTUAL11", ACTUAL[46]);
                                intent.putExtra("PM_ACTUAL12", ACTUAL[47]);
                                // Today's history is sent raw, including the "0" and "-" entries
                                // that the total skipped.
                                intent.putExtra("AM_ACTUAL01_LIVE", AM_Actual_Live[0]);
                                intent.putExtra("AM_ACTUAL02_LIVE", AM_Actual_Live[1]);
                                intent.putExtra("AM_ACTUAL03_LIVE", AM_Actual_Live[2]);
                                intent.putExtra("AM_ACTUAL04_LIVE", AM_Actual_Live[3]);
                                intent.putExtra("AM_ACTUAL05_LIVE", AM_Actual_Live[4]);
                                intent.putExtra("AM_ACTUAL06_LIVE", AM_Actual_Live[5]);
                                intent.putExtra("AM_ACTUAL07_LIVE", AM_Actual_Live[6]);
                                intent.putExtra("AM_ACTUAL08_LIVE", AM_Actual_Live[7]);
                                intent.putExtra("AM_ACTUAL09_LIVE", AM_Actual_Live[8]);
                                intent.putExtra("AM_ACTUAL10_LIVE", AM_Actual_Live[9]);
                                intent.putExtra("AM_ACTUAL11_LIVE", AM_Actual_Live[10]);
                                intent.putExtra("AM_ACTUAL12_LIVE", AM_Actual_Live[11]);
                                intent.putExtra("PM_ACTUAL13_LIVE", AM_Actual_Live[12]);
                                intent.putExtra("PM_ACTUAL14_LIVE", AM_Actual_Live[13]);
                                intent.putExtra("PM_ACTUAL15_LIVE", AM_Actual_Live[14]);
                                intent.putExtra("PM_ACTUAL16_LIVE", AM_Actual_Live[15]);
                                intent.putExtra("PM_ACTUAL17_LIVE", AM_Actual_Live[16]);
                                intent.putExtra("PM_ACTUAL18_LIVE", AM_Actual_Live[17]);
                                intent.putExtra("PM_ACTUAL19_LIVE", AM_Actual_Live[18]);
                                intent.putExtra("PM_ACTUAL20_LIVE", AM_Actual_Live[19]);
                                intent.putExtra("PM_ACTUAL21_LIVE", AM_Actual_Live[20]);
                                intent.putExtra("PM_ACTUAL22_LIVE", AM_Actual_Live[21]);
                                intent.putExtra("PM_ACTUAL23_LIVE", AM_Actual_Live[22]);
                                intent.putExtra("PM_ACTUAL24_LIVE", AM_Actual_Live[23]);
                                // Sent as a whole String array rather than as 24 separate extras.
                                intent.putExtra("Planned_Tomorrow",PLANNED_TOMORROW_LIVE);

                                // Passing next days maintenance array values
                                intent.putExtra("TomorrowMaintenance01", JarrayNext.getString(0));
                                // JarrayNext must have 24 entries. If it is short, getString
                                // throws JSONException after the dialog was dismissed, and the
                                // catch shows the connection-failed toast.
                                intent.putExtra("TomorrowMaintenance02", JarrayNext.getString(1));
                                intent.putExtra("TomorrowMaintenance03", JarrayNext.getString(2));
                                intent.putExtra("TomorrowMaintenance04", JarrayNext.getString(3));
                                intent.putExtra("TomorrowMaintenance05", JarrayNext.getString(4));
                                intent.putExtra("TomorrowMaintenance06", JarrayNext.getString(5));
                                intent.putExtra("TomorrowMaintenance07", JarrayNext.getString(6));
                                intent.putExtra("TomorrowMaintenance08", JarrayNext.getString(7));
                                intent.putExtra("TomorrowMaintenance09", JarrayNext.getString(8));
                                intent.putExtra("TomorrowMaintenance10", JarrayNext.getString(9));
                                intent.putExtra("TomorrowMaintenance11", JarrayNext.getString(10));
                                intent.putExtra("TomorrowMaintenance12", JarrayNext.getString(11));
                                intent.putExtra("TomorrowMaintenance13", JarrayNext.getString(12));
                                intent.putExtra("TomorrowMaintenance14", JarrayNext.getString(13));
                                intent.putExtra("TomorrowMaintenance15", JarrayNext.getString(14));
                                intent.putExtra("TomorrowMaintenance16", JarrayNext.getString(15));
                                intent.putExtra("TomorrowMaintenance17", JarrayNext.getString(16));
                                intent.putExtra("TomorrowMaintenance18", JarrayNext.getString(17));
                                intent.putExtra("TomorrowMaintenance19", JarrayNext.getString(18));
                                intent.putExtra("TomorrowMaintenance20", JarrayNext.getString(19));
                                intent.putExtra("TomorrowMaintenance21", JarrayNext.getString(20));
                                intent.putExtra("TomorrowMaintenance22", JarrayNext.getString(21));
                                intent.putExtra("TomorrowMaintenance23", JarrayNext.getString(22));
                                intent.putExtra("TomorrowMaintenance24", JarrayNext.getString(23));

                                intent.putExtra("Interval",intervals);
                                intent.putExtra("DATE_LIVE",current);
                                intent.putExtra("DATE01",last_date);
                                intent.putExtra("User_ReferenceNo",referenceNo);
                                intent.putExtra("User_Name",userName);
                                intent.putExtra("User_Address",userAddress);
                                intent.putExtra("Current_status",current_status);
                                intent.putExtra("Current_Hour",current_hour);
                                // The permit status is always sent as a single space from this
                                // path.
                                intent.putExtra("PTW_Status"," ");
                                intent.putExtra("Feeder_Cat",feeder_cat);
                                intent.putExtra("Percent_Loss",percentage_loss);
                                intent.putExtra("ACTIVITY_FLAG",activityFlag);

                                // The new screen starts before this one finishes. Finishing
                                // removes the calling screen from the back stack.
                                context.startActivity(intent);
                                activity.finish();
                            }
                        } else {
                            // Reached when the planned body is missing, including the "null" text
                            // case.
                            progressDialog.dismiss();
                            Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned2)", Toast.LENGTH_LONG).show();
                        }

                    }catch (JSONException ex2) {
                        // Catches only JSONException, such as a missing key or an array shorter
                        // than the index read. Every such case shows the connection-failed
                        // message, whatever the cause.
                        Log.w("RafiqJsonObjectError", ex2);
                        progressDialog.dismiss();
                        Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
                        ex2.printStackTrace();
                    }
                } else {
                    // Reached when the galaxy body is exactly "0".
                    progressDialog.dismiss();
                    Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again", Toast.LENGTH_LONG).show();
            }
        } else {
            // Reached when doInBackground returned null: a failed request, a parse failure or an
            // unknown type.
            progressDialog.dismiss();
            Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Only delegates to the superclass implementation.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Each of the four native getters returns Base64 text, which is decoded into a base URL before
     * use. They all depend on the "keys" library loaded in the static initializer.
     */
    public native String getCONSUMER_INFO_API_LINK();

    public native String getFeedersIntervals();

    public native String getGALAXY_API_LINK();

    public native String getPlannedSchedule();

    /**
     * Runs on the UI thread before doInBackground starts, so the dialog exists by the time
     * onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
            // Progress Dialog
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it
            // on one of its exit paths.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Loading Schedule ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

    }
}
