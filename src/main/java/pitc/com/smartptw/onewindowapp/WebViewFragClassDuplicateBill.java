package pitc.com.smartptw.onewindowapp;

import util.WebPageFragment;

/**
 * Shows the duplicate bill at DuplicateBillActivity.billLink, which is set before this fragment is
 * added.
 */
public class WebViewFragClassDuplicateBill extends WebPageFragment {

    @Override
    protected String link() {
        // Read only when the view is created; a later change to the field is not shown.
        return DuplicateBillActivity.billLink;
    }
}
