package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Binds the texts of each row, in order, into the TextViews of the row layout given by the caller.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {

    private final int layout;
    private final int[] textViewIds;

    protected RowAdapter(Context context, int layout, int... textViewIds) {
        super(context, layout);
        this.layout = layout;
        this.textViewIds = textViewIds;
    }

    /** The texts of a row, one for each TextView id given to the constructor. */
    protected abstract String[] texts(T row);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; only new rows are inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        String[] texts = texts(getItem(position));
        // texts() must return at least as many entries as there are ids, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < textViewIds.length; i++) {
            ((TextView) view.findViewById(textViewIds[i])).setText(texts[i]);
        }
        return view;
    }
}
