package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pitc.com.smartptw.onewindowapp.R;

/**
 * Binds each FeederRow into the row layout given by the caller, which holds the TextViews
 * tv_row_no, tv_row_code, tv_row_name, tv_row_grid, tv_row_city, tv_row_disco.
 */
public class SearchResultsAdapter extends ArrayAdapter<FeederRow> {

    private final int layout;

    public SearchResultsAdapter(Context context, int layout) {
        super(context, layout);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        FeederRow row = getItem(position);
        ((TextView) view.findViewById(R.id.tv_row_no)).setText(row.no);
        ((TextView) view.findViewById(R.id.tv_row_code)).setText(row.code);
        ((TextView) view.findViewById(R.id.tv_row_name)).setText(row.name);
        ((TextView) view.findViewById(R.id.tv_row_grid)).setText(row.grid);
        ((TextView) view.findViewById(R.id.tv_row_city)).setText(row.city);
        ((TextView) view.findViewById(R.id.tv_row_disco)).setText(row.disco);
        return view;
    }
}
