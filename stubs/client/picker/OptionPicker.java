// Stand-in for a searchable option dialog library: a plain list dialog without the search box.
package picker;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class OptionPicker {

    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private OnOptionSelectedListener listener;

    public OptionPicker(Activity activity, ArrayList<String> items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    /** Lists what the list holds now: callers clear and refill it between shows. */
    public void show() {
        final String[] options = items.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(options, (dialog, which) -> listener.onOptionSelected(options[which], which))
                .show();
    }
}
