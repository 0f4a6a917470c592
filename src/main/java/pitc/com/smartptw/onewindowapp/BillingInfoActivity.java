/*
 * Shows one consumer's bill details received as string extras and a 13-row payment history, and
 * offers three ways to pay: a bank picker, and two wallet apps that are opened if installed or
 * looked up in the app store if not. onCreate wires every button first, then fills the views from
 * the extras, then builds the history list. Which way the amounts are read and formatted depends
 * on characters 2–3 of the reference number. The bank picker listener reads the prevMonths and
 * payments fields at click time. It forwards every incoming extra to OnlinePaymentActivity, so
 * that screen receives the same bill data.
 */
package pitc.com.smartptw.onewindowapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import payment.PaymentAdapter;

import payment.PaymentRow;

import androidx.appcompat.app.AppCompatActivity;

import picker.OnOptionSelectedListener;

import picker.OptionPicker;

import java.util.ArrayList;

public class BillingInfoActivity extends AppCompatActivity {



    private ImageView homeButton;
    private ImageView searchRefNoButton;
    private TextView billingMonthValue;
    private TextView currentAmountDueValue;
    private TextView netBillValue;
    private TextView meterStatusValue;
    private TextView referenceNoValue;
    private TextView consumerNameValue;
    private ListView paymentListView;
    private TextView consumerAddressValue;
    private TextView dueDateValue;
    private TextView amountAfterDueDateValue;
    private TextView currentAmountText;
    private LinearLayout dueDateLayout;
    private TextView rs1Label;
    private TextView rs2Label;
    private ArrayList<String> bankNames;

    private TextView currentBillBeforeDueDateView;

    private TextView amountAfterDueDateLabel;
    private String currentAmountDueText;
    private String meterStatus;
    /**
     * Both arrays are filled from extras near the end of onCreate and are later forwarded by the
     * bank picker listener.
     */
    private String[] prevMonths,payments;
    private String billingMonth;
    PaymentAdapter paymentAdapter;
    PaymentRow paymentRow;
    private Button payOnlineButton;
    OptionPicker bankPicker;
    LinearLayout easyPaisaLayout;
    LinearLayout jazzCashLayout;
    /**
     * A static wrapper that takes the activity explicitly, so the anonymous click listeners can
     * call it with BillingInfoActivity.this.
     */
    static boolean isAppInstalled(BillingInfoActivity ctx,String packagename){
        return ctx.isPackageInstalled(packagename);
    }
    /**
     * Returns true when the package manager knows the package and false when getPackageInfo throws
     * NameNotFoundException. GET_ACTIVITIES only widens the returned info and does not change the
     * answer.
     */
    private boolean isPackageInstalled(String pkg){
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(pkg,PackageManager.GET_ACTIVITIES);
            return true;
        }catch (PackageManager.NameNotFoundException exe){
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. The negative button has no listener, so it only closes the dialog.
        // Yes opens Ref_BillingInfo and finishes this screen, so back never returns here.
        new AlertDialog.Builder(this)
                .setTitle("Really want to leave?")
                .setMessage("Are you sure you want to go back?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(BillingInfoActivity.this,Ref_BillingInfo.class);
                        startActivity(intent);
                        finish();
                    }
                }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_info);

        TextView billPaidView = (TextView) findViewById(R.id.tv_billPaid);
        currentBillBeforeDueDateView = (TextView) findViewById(R.id.tv_cur_bill_beforeDueDate);

        payOnlineButton=(Button)findViewById(R.id.btn_onlinebillpayment);
        payOnlineButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

               // bankPicker is assigned only further down in onCreate. The listener reads the
               // field when the button is clicked, which happens after onCreate has finished, so
               // the picker exists by then.
               bankPicker.show();


            }
        });
        // The display order of the picker follows this list. Each label must match, letter for
        // letter, one of the strings compared in the listener below, or no URL is chosen.
        bankNames=new ArrayList<>();
        bankNames.add("Allied Bank Limitted (ABL)");
        bankNames.add("United Bank Limitted (UBL)");
        bankNames.add("Bank Of Punjab (BOP)");
        bankNames.add("Bank Alfalah");
        bankNames.add("Summit Bank");
        bankNames.add("Meezan Bank");
        bankNames.add("Habib Bank Limitted (HBL)");
        bankNames.add("Standard Chatered Bank");
        bankNames.add("Muslim Commercial Bank (MCB)");
        bankNames.add("Faysal Bank");
        bankNames.add("Bank Al-Habib");



        bankPicker=new OptionPicker(BillingInfoActivity.this,bankNames,"SELECT BANK");

        bankPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String text, int position) {
              // Stays null when the selected text matches none of the branches, and null is then
              // passed on as the LINK extra.
              String bankUrl=null;

                // The text is trimmed before each exact, case-sensitive comparison, so padding
                // around a label from the picker still matches.
                if(text.trim().equals("Allied Bank Limitted (ABL)")){
                    bankUrl="https://login.abl.com/oam/server/obrareq.cgi?encquery%3Df7qZahZtYEAY6hGxXjF3MtgrAvmL6BbD3cKXivomJbrt0dX9fCszj8%2BkP65f9AkeQ7V%2FSww0Z2klt%2BMMajGXgB9u65RznDkJ%2BTEAwmQWXfncG4USpha0z1u8KeowHu3V%2BU%2FnCCA%2BNJl%2Fjh5C1XZdxrxQNxtYqI%2FzqvdvpCIfeu2X5%2B0fKZy8UdyrPTXGAaFQGiMi8IvADf%2B41JejPY2AvH1TN%2F9WOBsDvbVZAnf8gLPcRA1KP%2B1KsqaKNsJQq6VC587UD83ImlAAGlOiBvXoXQiHgICpi5Sc5Tr2x0VJboU8M5BOME4r2XKTsioVQRk%2FOC%2BLL5OhFrOOW8m9i8JMhR9uPmEWPpXg17FfVEdb4xo%3D%20agentid%3Dobdx-18-prod%20ver%3D1%20crmethod%3D2&ECID-Context=1.005cjqG1wCh3b6YzLofP8A0003Y10000Sl%3BkXjE";
                }
                else if(text.trim().equals("Habib Bank Limitted (HBL)")){
                    bankUrl="https://www.hblibank.com.pk/Login";
                }
                else if(text.trim().equals("United Bank Limitted (UBL)")){
                    bankUrl="https://www.ubldigital.com/UBL-Digital/UBL-Netbanking";
                }
                else if(text.trim().equals("Bank Of Punjab (BOP)")){
                    bankUrl="https://www.bop.com.pk/BoP";
                }
                else if(text.trim().equals("Bank Alfalah")){
                    bankUrl="https://netbanking.bankalfalah.com/ib/Login.aspx#";
                }
                else if(text.trim().equals("Summit Bank")){
                    bankUrl="https://ib.summitbank.com.pk/ib/login.do";
                }
                else if(text.trim().equals("Standard Chatered Bank")){
                    bankUrl="https://online.standardchartered.com/nfs/ibank/pk/foa/login.htm";
                }
                else if(text.trim().equals("Meezan Bank")){
                    bankUrl="https://ebanking.meezanbank.com/AmbitRetailFrontEnd/login";
                }
                else if(text.trim().equals("Muslim Commercial Bank (MCB)")){
                    bankUrl="https://online.mcb.com.pk/T001/ENULogin.jsp";
                }
                else if(text.trim().equals("Faysal Bank")){
                    bankUrl="https://digi.faysalbank.com/AmbitRetailFrontEnd/login";
                }
                else if(text.trim().equals("Bank Al-Habib")){
                    bankUrl="https://www.bankalhabib.com/i-banking";
                }
                // Copies the bill extras this screen was started with, together with the
                // prevMonths and payments arrays read in onCreate, so the payment screen gets the
                // same data. billed_amount is forwarded as an array, not as a string.
                Intent intent=new Intent(BillingInfoActivity.this,OnlinePaymentActivity.class);
                intent.putExtra("LINK",bankUrl);
                intent.putExtra("Billing_Month",getIntent().getStringExtra("Billing_Month"));
                intent.putExtra("Current_Amount_Due",getIntent().getStringExtra("Current_Amount_Due"));
                intent.putExtra("Net_Bill",getIntent().getStringExtra("Net_Bill"));
                intent.putExtra("Meter_Status",getIntent().getStringExtra("Meter_Status"));
                intent.putExtra("Due_Date",getIntent().getStringExtra("Due_Date"));
                intent.putExtra("LatePaymentSurcharge",getIntent().getStringExtra("LatePaymentSurcharge"));
                intent.putExtra("Tariff_description",getIntent().getStringExtra("Tariff_description"));
                intent.putExtra("Prev_Months",prevMonths);
                intent.putExtra("payments",payments);
                intent.putExtra("Ref_No",getIntent().getStringExtra("Ref_No"));
                intent.putExtra("Consumer_Name",getIntent().getStringExtra("Consumer_Name"));
                intent.putExtra("Cons_Address1",getIntent().getStringExtra("Cons_Address1"));
                intent.putExtra("billed_amount",getIntent().getStringArrayExtra("billed_amount"));
                Log.w("AlexBankURL",bankUrl);
                startActivity(intent);
                // Finishing removes this screen from the back stack while the payment screen is
                // open.
                finish();
            }
        });

        easyPaisaLayout=(LinearLayout)findViewById(R.id.linlayout_easyPaisa);
        easyPaisaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean easypaisa_installed ;
                String installed;
                // Checks the first wallet package through the same package-manager lookup used by
                // isPackageInstalled.
                easypaisa_installed = isAppInstalled(BillingInfoActivity.this,"pk.com.telenor.phoenix");
                if(easypaisa_installed){
                    installed="EasyPaisa App is Installed";

                    // Starts the launcher entry of the installed app.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("pk.com.telenor.phoenix");
                    startActivity(launchIntent);


                } else {
                    installed="EasyPaisa App is NOT Installed";
                    try{
                        // Not installed: this opens the store page for the package in whatever
                        // handles a VIEW of an https URL. If nothing can handle it, startActivity
                        // throws and the catch shows a toast.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=pk.com.telenor.phoenix"));
                        startActivity(goToMarket);
                    }catch (Exception ex){
                        Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }

                }
                // Logs which branch was taken. installed is assigned on both paths, so it is
                // always set here.
                Log.i("AlexCheck",installed);





            }
        });

        jazzCashLayout=(LinearLayout)findViewById(R.id.linlayout_jazzCash);
        jazzCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean jazzcash_installed ;
                String installed;
                // The same install-or-store flow as the first wallet, for the second wallet
                // package.
                jazzcash_installed = isAppInstalled(BillingInfoActivity.this,"com.techlogix.mobilinkcustomer");
                if(jazzcash_installed){
                    installed="JazzCash App is Installed";

                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.techlogix.mobilinkcustomer");
                    startActivity(launchIntent);
                } else {
                    installed="JazzCash App is NOT Installed";
                    try{
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.techlogix.mobilinkcustomer"));
                        startActivity(goToMarket);
                    }catch (Exception ex){
                        Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }


                }
                Log.i("AlexCheck",installed);


            }
        });
        // Home and the search button below both finish this screen after starting their target, so
        // neither returns here on back.
        homeButton=(ImageView)findViewById(R.id.btn_home1);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BillingInfoActivity.this,DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        searchRefNoButton=(ImageView)findViewById(R.id.btn_search_ref_no1);
        searchRefNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BillingInfoActivity.this,Ref_BillingInfo.class);
                startActivity(intent);
                finish();
            }
        });

        billingMonthValue = (TextView) findViewById(R.id.tv_billing_month_value);
        currentAmountDueValue = (TextView) findViewById(R.id.tv_currentamountDue_value);
        netBillValue = (TextView) findViewById(R.id.tv_NetBill_value);
        meterStatusValue = (TextView) findViewById(R.id.tv_meterStatus_value);
        referenceNoValue = (TextView) findViewById(R.id.tv_ReferenceNo_value);
        consumerNameValue = (TextView) findViewById(R.id.tv_ConsumerName_value);
        consumerAddressValue = (TextView) findViewById(R.id.tv_Cons_Address_value);
        amountAfterDueDateLabel = (TextView) findViewById(R.id.tv_AmountAfterDueDate_text);
        currentAmountText = (TextView) findViewById(R.id.tv_currAmount_text);
        dueDateLayout = (LinearLayout) findViewById(R.id.linlayout_dueDate);
        rs1Label = (TextView) findViewById(R.id.Rs1);
        rs2Label = (TextView) findViewById(R.id.Rs2);

        // Each getString(...).trim() needs the extra to be present. A missing key returns null and
        // trim throws, so the caller must supply every bill field used below.
        consumerNameValue.setText(getIntent().getExtras().getString("Consumer_Name").trim());
        // The address and the tariff description are joined with a newline so they show on two
        // lines of one view.
        consumerAddressValue.setText(getIntent().getExtras().getString("Cons_Address1").trim()+"\n"+getIntent().getExtras().getString("Tariff_description").trim());
        billingMonth = getIntent().getExtras().getString("Billing_Month").trim();
        dueDateValue = (TextView)findViewById(R.id.tv_DueDate_value);
        amountAfterDueDateValue = (TextView)findViewById(R.id.tv_AmountAfterDueDate_value);

        // Characters at indexes 2 and 3 of the trimmed reference pick the branch: for "0911…" they
        // are "11", so the else branch runs. A reference shorter than 4 characters throws here.
        if(!getIntent().getExtras().getString("Ref_No").trim().substring(2,4).equals("11")){

            // Only the first 10 characters of the due date are shown and the rest is dropped. A
            // shorter value throws.
            dueDateValue.setText(getIntent().getExtras().getString("Due_Date").trim().substring(0,10));
            billingMonthValue.setText(billingMonth.substring(0,7));
            // The after-due amount is Net_Bill plus LatePaymentSurcharge, parsed as plain
            // integers. For example, "1500" and "150" give 1650, which "%,d" formats with the
            // default locale's grouping, such as "1,650". A non-numeric value such as "1234CR"
            // throws NumberFormatException in this branch.
            int temp = Integer.parseInt(getIntent().getExtras().getString("Net_Bill").trim()) + Integer.parseInt(getIntent().getExtras().getString("LatePaymentSurcharge").trim()) ;
            String afterDateDueToForm = String.format("%,d", temp);
            amountAfterDueDateValue.setText(afterDateDueToForm);
            String cadToForm = String.format("%,d", Integer.parseInt(getIntent().getExtras().getString("Current_Amount_Due").trim()));
            currentAmountDueValue.setText(cadToForm);
            String netBillToForm = String.format("%,d", Integer.parseInt(getIntent().getExtras().getString("Net_Bill").trim()));
            netBillValue.setText(netBillToForm);
            // The before-due-date view shows the same formatted Net_Bill as netBillValue.
            currentBillBeforeDueDateView.setText(String.format("%,d", Integer.parseInt(getIntent().getExtras().getString("Net_Bill").trim())));


        }else{
            dueDateValue.setText(getIntent().getExtras().getString("Due_Date").trim().substring(0,10));
            billingMonthValue.setText(billingMonth.substring(0,7));
            // In this branch the values are shown as the raw trimmed strings, with no number
            // formatting.
            currentAmountDueValue.setText(getIntent().getExtras().getString("Net_Bill").trim());
            netBillValue.setText(getIntent().getExtras().getString("Current_Amount_Due").trim());
            currentBillBeforeDueDateView.setText(getIntent().getExtras().getString("Current_Amount_Due").trim());
            String temp;
            // An empty surcharge means no after-due calculation: the current amount due is shown
            // unchanged.
            if(getIntent().getExtras().getString("LatePaymentSurcharge").trim().equals("")){
                temp= getIntent().getExtras().getString("Current_Amount_Due").trim();
            }else{


                // Everything from the first "CR" onward is removed before parsing. For example,
                // "1234CR" becomes "1234", and with surcharge "100" the result is "1334". A value
                // without "CR" passes through split unchanged.
                currentAmountDueText = getIntent().getExtras().getString("Current_Amount_Due").trim().split("CR")[0];
                temp= "" + (Integer.parseInt(currentAmountDueText) + Integer.parseInt(getIntent().getExtras().getString("LatePaymentSurcharge").trim()));
            }

            amountAfterDueDateValue.setText(temp);
        }


        // An empty status is shown as "Normal". Any other text is shown as given.
        meterStatus = getIntent().getExtras().getString("Meter_Status").trim();
        if (meterStatus.equals(null) || meterStatus.equals("")) {
            meterStatusValue.setText("Normal");
        } else {
            meterStatusValue.setText(meterStatus);
        }
        // The reference is shown as received, without trim, unlike the other fields.
        String refno = getIntent().getExtras().getString("Ref_No");
        referenceNoValue.setText(refno);

        // getStringArrayExtra returns null when the extra is absent. The index below then throws,
        // so the caller must pass payments with at least 13 entries.
        payments = getIntent().getStringArrayExtra("payments");

        // The due-amount widgets stay visible only when the first payment is empty or "0". Any
        // other first payment hides the current amount, due date, after-due amount and their
        // labels.
        if (payments[0].equals("") || payments[0].equals("0")) {
        } else {
            currentAmountText.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.GONE);
            currentAmountDueValue.setVisibility(View.GONE);
            rs1Label.setVisibility(View.GONE);
            amountAfterDueDateValue.setVisibility(View.GONE);
            rs2Label.setVisibility(View.GONE);
            amountAfterDueDateLabel.setVisibility(View.GONE);
        }

        prevMonths = getIntent().getStringArrayExtra("Prev_Months");

        paymentListView = (ListView) findViewById(R.id.payment_listView);
        paymentListView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        // The adapter is built with the application context and the row layout. With
        // notify-on-change on, each add below refreshes the list.
        paymentAdapter = new PaymentAdapter(getApplication(), R.layout.payment_row_layout);
        paymentAdapter.setNotifyOnChange(true);

        paymentListView.setAdapter(paymentAdapter);

        String billedAmountArray[] = getIntent().getStringArrayExtra("billed_amount");

        // Always builds exactly 13 rows, so prevMonths, payments and billed_amount each need at
        // least 13 entries. Months and payments are read forward and billed amounts in reverse:
        // k=0 pairs prevMonths[0] and payments[0] with billedAmountArray[12].
        for (int k = 0; k < 13; k++) {
            paymentRow = new PaymentRow(prevMonths[k].toUpperCase(), "Rs."+payments[k], "Rs." + billedAmountArray[12-k]);
            paymentAdapter.add(paymentRow);

        }

    }


}
