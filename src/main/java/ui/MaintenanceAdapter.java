package ui;

import android.content.Context;

import pitc.com.smartptw.onewindowapp.R;
import util.RowAdapter;

/**
 * Binds each MaintenanceRow into the row layout given by the caller, which holds the TextViews
 * tv_row_interval1, tv_row_status1, tv_row_interval2, tv_row_status2.
 */
public class MaintenanceAdapter extends RowAdapter<MaintenanceRow> {

    public MaintenanceAdapter(Context context, int layout) {
        // The ids follow the order texts() returns: each hour's interval comes just before its
        // status, left hour first.
        super(context, layout, R.id.tv_row_interval1, R.id.tv_row_status1, R.id.tv_row_interval2, R.id.tv_row_status2);
    }

    @Override
    protected String[] texts(MaintenanceRow row) {
        return new String[]{row.interval1, row.status1, row.interval2, row.status2};
    }
}
