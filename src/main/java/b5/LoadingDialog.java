package b5;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The dialog ThefReportingActivity shows on opening. Nothing dismisses it, so the user can: back
 * or a tap outside closes it.
 */
public class LoadingDialog extends ProgressDialog {

    /**
     * Cancelable both ways, since nothing else closes it; turning either setting off removes that
     * way out.
     */
    public LoadingDialog(Activity activity) {
        super(activity);
        setMessage("Please wait ...");
        setIndeterminate(true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
