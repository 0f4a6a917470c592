package util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A fragment that is one WebView showing the link its screen set before adding it.
 */
public abstract class WebPageFragment extends Fragment {

    public WebView webView;

    /** The page to show, read when the view is created. */
    protected abstract String link();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView is made each time the view is created, so the link is loaded again
        // whenever the view is recreated.
        webView = new WebView(getActivity());
        // Keeps redirects inside this view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // link() is called here, so its field must be set before the fragment is added.
        webView.loadUrl(link());
        return webView;
    }
}
