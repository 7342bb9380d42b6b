package com.sylelio.testspeed.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylelio.testspeed.R;

/**
 * Shows one web page (receipt query, feedback, the gateway page) inside the app.
 */
public class WebFragment extends BaseFragment {

    private static final String URL = "url";
    private WebView webView;

    /**
     * The url travels in the arguments, so it survives the fragment being recreated.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Pages that need JavaScript or DOM storage work only with these on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no url, the view stays blank.
        String url = getArguments() == null ? null : getArguments().getString(URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed with the view to free the WebView. The field is nulled so nothing uses it
            // after destroy.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
