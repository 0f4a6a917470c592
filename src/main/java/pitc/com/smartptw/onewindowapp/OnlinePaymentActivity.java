/*
 * Hosts BillFragment in its container after storing the "LINK" extra in the static paymentLink,
 * and offers printing of the fragment's web view as an A4 document. Both the back arrow and the
 * system back key return to BillingInfoActivity, copying the thirteen billing extras this screen
 * received so that screen gets the same values back. The two copies of that extra list are written
 * out separately, so a key added to one has to be added to the other.
 */
package pitc.com.smartptw.onewindowapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import ui.BillFragment;

import androidx.appcompat.app.AppCompatActivity;

public class OnlinePaymentActivity extends AppCompatActivity {

	/**
	 * Static, holding the link from the most recently created instance; it is set before the
	 * fragment is added.
	 */
	public static String paymentLink;
	// for printing the bill
	private TextView printButton;
	BillFragment billFragment;
	// back button of the custom action bar
	ImageView backButton;


	// prints the page shown in the web view on A4
	private void printBill(WebView webView){

		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

		// "Bill" names the document the adapter produces; the print call below names the job after
		// the app.
		PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter("Bill");

		// Fixing the media size to ISO A4 presets the paper size in the system print dialog.
		printManager.print(
				getString(R.string.app_name),
				printDocumentAdapter,
				new PrintAttributes.Builder()
						.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
						.build()
		);
	}


		/**
		 * Static wrapper through which the click listener reaches the private printBill with an
		 * explicit activity.
		 */
		static void printFrom(OnlinePaymentActivity obj, WebView view){
		obj.printBill(view);
	}



	// returns to the billing info screen with the same values
	@Override
	public void onBackPressed() {
		// No super call here: this screen is finished only after the billing screen has been
		// started.
		Intent intent;
				intent = new Intent(this, BillingInfoActivity.class);
				// Ten values are copied as plain strings and three (Prev_Months, payments,
				// billed_amount) as string arrays; reading a key with the other getter returns
				// null, so each getter must match how the sender stored that key.
				intent.putExtra("Billing_Month",getIntent().getStringExtra("Billing_Month"));
				intent.putExtra("Current_Amount_Due",getIntent().getStringExtra("Current_Amount_Due"));
				intent.putExtra("Net_Bill",getIntent().getStringExtra("Net_Bill"));
				intent.putExtra("Meter_Status",getIntent().getStringExtra("Meter_Status"));
				intent.putExtra("Due_Date",getIntent().getStringExtra("Due_Date"));
				intent.putExtra("LatePaymentSurcharge",getIntent().getStringExtra("LatePaymentSurcharge"));
				intent.putExtra("Tariff_description",getIntent().getStringExtra("Tariff_description"));
				intent.putExtra("Prev_Months",getIntent().getStringArrayExtra("Prev_Months"));
				intent.putExtra("payments",getIntent().getStringArrayExtra("payments"));
				intent.putExtra("Ref_No",getIntent().getStringExtra("Ref_No"));
				intent.putExtra("Consumer_Name",getIntent().getStringExtra("Consumer_Name"));
				intent.putExtra("Cons_Address1",getIntent().getStringExtra("Cons_Address1"));
				intent.putExtra("billed_amount",getIntent().getStringArrayExtra("billed_amount"));

				startActivity(intent);
				finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepayment);


		printButton= (TextView) findViewById(R.id.tv_printBill);
		printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// billFragment is assigned later in onCreate, but a click can only arrive after
				// onCreate returns, so the field is set by then.
				printFrom(OnlinePaymentActivity.this,billFragment.webView);
			}
		});




		// back button of the custom action bar
		backButton= (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent ;
					// pass the previous values back so the user does not retype them
					intent = new Intent(OnlinePaymentActivity.this, BillingInfoActivity.class);
					intent.putExtra("Billing_Month",getIntent().getStringExtra("Billing_Month"));
					intent.putExtra("Current_Amount_Due",getIntent().getStringExtra("Current_Amount_Due"));
					intent.putExtra("Net_Bill",getIntent().getStringExtra("Net_Bill"));
					intent.putExtra("Meter_Status",getIntent().getStringExtra("Meter_Status"));
					intent.putExtra("Due_Date",getIntent().getStringExtra("Due_Date"));
					intent.putExtra("LatePaymentSurcharge",getIntent().getStringExtra("LatePaymentSurcharge"));
					intent.putExtra("Tariff_description",getIntent().getStringExtra("Tariff_description"));
					intent.putExtra("Prev_Months",getIntent().getStringArrayExtra("Prev_Months"));
					intent.putExtra("payments",getIntent().getStringArrayExtra("payments"));
					intent.putExtra("Ref_No",getIntent().getStringExtra("Ref_No"));
					intent.putExtra("Consumer_Name",getIntent().getStringExtra("Consumer_Name"));
					intent.putExtra("Cons_Address1",getIntent().getStringExtra("Cons_Address1"));
					intent.putExtra("billed_amount",getIntent().getStringArrayExtra("billed_amount"));

					startActivity(intent);
					finish();
				}});



		// Stored before the fragment transaction below is committed.
		paymentLink=getIntent().getStringExtra("LINK");

		// A screen recreated after a rotation already holds its restored fragment.
		billFragment = (BillFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
		if (billFragment == null) {
			billFragment = new BillFragment();
			// commit() runs the transaction asynchronously, so the fragment and its web view exist
			// only after it has been executed.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container1,billFragment).commit();
		}


	}

}
