package payment;

import android.content.Context;

import pitc.com.smartptw.onewindowapp.R;
import util.RowAdapter;

/**
 * Binds each PaymentRow into the row layout given by the caller, which holds the TextViews
 * tv_row_month, tv_row_payment, tv_row_billed.
 */
public class PaymentAdapter extends RowAdapter<PaymentRow> {

    public PaymentAdapter(Context context, int layout) {
        // Same order as texts() returns: month, payment, billed. A swap puts values under the
        // wrong heading.
        super(context, layout, R.id.tv_row_month, R.id.tv_row_payment, R.id.tv_row_billed);
    }

    @Override
    protected String[] texts(PaymentRow row) {
        return new String[]{row.month, row.payment, row.billed};
    }
}
