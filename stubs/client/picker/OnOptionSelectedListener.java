// Stand-in for a searchable option dialog library's selection callback.
package picker;

public interface OnOptionSelectedListener {

    /** position is the chosen option's index in the list, from 0. */
    void onOptionSelected(String option, int position);
}
