package ui;

import pitc.com.smartptw.onewindowapp.OnlinePaymentActivity;
import util.WebPageFragment;

/**
 * Shows the online payment page at OnlinePaymentActivity.paymentLink, which is set before this
 * fragment is added.
 */
public class BillFragment extends WebPageFragment {

    @Override
    protected String link() {
        // Read only when the view is created; a later change to the field is not shown.
        return OnlinePaymentActivity.paymentLink;
    }
}
