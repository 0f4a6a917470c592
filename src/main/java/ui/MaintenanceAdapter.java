package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pitc.com.smartptw.onewindowapp.R;

/**
 * Binds each MaintenanceRow into the row layout given by the caller, which holds the TextViews
 * tv_row_interval1, tv_row_status1, tv_row_interval2, tv_row_status2.
 */
public class MaintenanceAdapter extends ArrayAdapter<MaintenanceRow> {

    private final int layout;

    public MaintenanceAdapter(Context context, int layout) {
        super(context, layout);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        MaintenanceRow row = getItem(position);
        ((TextView) view.findViewById(R.id.tv_row_interval1)).setText(row.interval1);
        ((TextView) view.findViewById(R.id.tv_row_status1)).setText(row.status1);
        ((TextView) view.findViewById(R.id.tv_row_interval2)).setText(row.interval2);
        ((TextView) view.findViewById(R.id.tv_row_status2)).setText(row.status2);
        return view;
    }
}
