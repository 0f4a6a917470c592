package ui;

import pitc.com.smartptw.onewindowapp.LoadSheddingGraphActivity;
import util.WebPageFragment;

/**
 * Shows the feeder's load shedding graph at LoadSheddingGraphActivity.graphUrl, which is set
 * before this fragment is added.
 */
public class LoadSheddingGraphFragment extends WebPageFragment {

    @Override
    protected String link() {
        // Read only when the view is created; setting the field later does not reload the page.
        return LoadSheddingGraphActivity.graphUrl;
    }
}
