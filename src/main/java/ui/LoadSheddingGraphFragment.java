package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import pitc.com.smartptw.onewindowapp.LoadSheddingGraphActivity;

/**
 * Shows the feeder's load shedding graph at LoadSheddingGraphActivity.graphUrl, which is set
 * before this fragment is added.
 */
public class LoadSheddingGraphFragment extends Fragment {

    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // Keeps redirects inside this view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(LoadSheddingGraphActivity.graphUrl);
        return webView;
    }
}
