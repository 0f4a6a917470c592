package common;

import android.content.Context;

import pitc.com.smartptw.onewindowapp.R;
import util.RowAdapter;

/**
 * Binds each FeederRow into the row layout given by the caller, which holds the TextViews
 * tv_row_no, tv_row_code, tv_row_name, tv_row_grid, tv_row_city, tv_row_disco.
 */
public class SearchResultsAdapter extends RowAdapter<FeederRow> {

    public SearchResultsAdapter(Context context, int layout) {
        // The ids must follow the order texts() returns: the first text goes into tv_row_no, the
        // last into tv_row_disco.
        super(context, layout, R.id.tv_row_no, R.id.tv_row_code, R.id.tv_row_name, R.id.tv_row_grid,
                R.id.tv_row_city, R.id.tv_row_disco);
    }

    @Override
    protected String[] texts(FeederRow row) {
        return new String[]{row.no, row.code, row.name, row.grid, row.city, row.disco};
    }
}
