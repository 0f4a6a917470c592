package pitc.com.smartptw.onewindowapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows the duplicate bill at DuplicateBillActivity.billLink, which is set before this fragment is
 * added.
 */
public class WebViewFragClassDuplicateBill extends Fragment {

    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // Keeps redirects inside this view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(DuplicateBillActivity.billLink);
        return webView;
    }
}
