package payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pitc.com.smartptw.onewindowapp.R;

/**
 * Binds each PaymentRow into the row layout given by the caller, which holds the TextViews
 * tv_row_month, tv_row_payment, tv_row_billed.
 */
public class PaymentAdapter extends ArrayAdapter<PaymentRow> {

    private final int layout;

    public PaymentAdapter(Context context, int layout) {
        super(context, layout);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        PaymentRow row = getItem(position);
        ((TextView) view.findViewById(R.id.tv_row_month)).setText(row.month);
        ((TextView) view.findViewById(R.id.tv_row_payment)).setText(row.payment);
        ((TextView) view.findViewById(R.id.tv_row_billed)).setText(row.billed);
        return view;
    }
}
