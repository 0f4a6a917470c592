/*
 * Shows a duplicate bill whose address arrives in the "LINK" extra, hosted in a
 * WebViewFragClassDuplicateBill fragment, and can send the loaded page to the system print
 * service. The link is kept in a public static field, where the fragment or other code can read
 * it. Back, whether from the button or the system, returns to Ref_BillingInfo and finishes this
 * screen.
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

import androidx.appcompat.app.AppCompatActivity;

public class DuplicateBillActivity extends AppCompatActivity {
    /**
     * Static, so the value lasts beyond this instance and is replaced each time onCreate reads a
     * new intent.
     */
    public static String billLink;
    private TextView printText;
    WebViewFragClassDuplicateBill webViewFragment;
    ImageView backButton;

    @Override
    public void onBackPressed() {
        Intent i=new Intent(this,Ref_BillingInfo.class);
        startActivity( i );
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_bill);
        printText=(TextView)findViewById(R.id.tv_printBill);
        billLink=getIntent().getStringExtra("LINK");
        // The link must be at least 14 characters long, or substring throws before the layout is
        // wired.
        String billMonth=billLink.substring(billLink.length()-14);
        billMonth=billMonth.substring(2,4);

        printText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the fragment's webView field at tap time, so printing relies on the
                // fragment's view having been created by then.
                printWebView(DuplicateBillActivity.this, webViewFragment.webView);
            }
        } );
        backButton=(ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DuplicateBillActivity.this, Ref_BillingInfo.class);
                startActivity(intent);
                finish();
            }
        } );
        // A screen recreated after a rotation already holds its restored fragment.
        webViewFragment = (WebViewFragClassDuplicateBill) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragClassDuplicateBill();
            // add with commit is asynchronous, so the fragment's view is not there yet when
            // onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, webViewFragment)
                    .commit();
        }

    }

    private void printView (WebView webView)
    {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        // The adapter renders the WebView's current content; "Bill" is the document name the print
        // service shows.
        PrintDocumentAdapter printAdapter= webView.createPrintDocumentAdapter("Bill");
        // The print job is named after the app, and A4 is set as the default paper size, which the
        // user can still change in the print dialog.
        printManager.print(getString(R.string.app_name), printAdapter, new PrintAttributes.Builder().setMediaSize( PrintAttributes.MediaSize.ISO_A4 ).build());
    }

    static void printWebView(DuplicateBillActivity activity, WebView view) { activity.printView(view);
    }
}
