/*
 * Shows one SchoolInformation's description as a styled HTML page in a WebView that sits inside a
 * MaterialViewPager. The object travels in the fragment's arguments under "SchoolInformation" and
 * is read back in onViewCreated. There it is HTML-escaped into a fixed page template and loaded
 * with loadDataWithBaseURL. MaterialViewPagerHelper prepares the WebView for the pager header
 * before loading and injects the header when each page finishes.
 */
package com.telvifen.parent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvifen.parent.model.SchoolInformation;
import com.telvifen.visionscienceschool.parent.R;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

/**
 * Silences the lint check on a fragment constructor that takes an argument. The argument is also
 * kept in the fragment's arguments, so a fragment the system recreates shows it too.
 */
@SuppressLint("ValidFragment")
public class SchoolInformationFragment2 extends Fragment {

    private ObservableWebView webView;
    SchoolInformation information;

    public SchoolInformationFragment2() {
    }

    /**
     * The object must be Serializable to go into the Bundle. The field is also set directly here,
     * but onViewCreated overwrites it from the arguments.
     */
    public SchoolInformationFragment2(SchoolInformation _information){
        information = _information;
        Bundle arguments = new Bundle();
        arguments.putSerializable("SchoolInformation", _information);
        setArguments(arguments);
    }

    /**
     * Returns a new fragment built by the one-argument constructor. It does not change the
     * fragment it is called on.
     */
    public SchoolInformationFragment2 newInstance(SchoolInformation information){
        SchoolInformationFragment2 fragment = new SchoolInformationFragment2(information);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires arguments holding "SchoolInformation", as the one-argument constructor sets.
        // Reading them here rather than trusting the field lets a fragment recreated through the
        // empty constructor still show its data.
        information = (SchoolInformation) getArguments().getSerializable("SchoolInformation");
        webView = (ObservableWebView) view.findViewById(R.id.webView);
        MaterialViewPagerHelper.preLoadInjectHeader(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MaterialViewPagerHelper.injectHeader(webView, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same WebView. Returning true marks the load as
                // handled here, so no other app is asked to open it.
                view.loadUrl(url);
                return true;
            }
        });
        // The description is HTML-encoded before its newlines become <br/>. That way the inserted
        // tags still work while any markup in the text shows literally: "a<b\nc" becomes
        // "a&lt;b<br/>c".
        String head  = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<title>W3.CSS</title>\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "<link rel=\"stylesheet\" href=\"http://www.w3schools.com/lib/w3.css\">\n" +
                "<body>\n" +
                "\n" +
                "<div class=\"w3-container\">\n" +
                "\n" +
                "  <div class=\"w3-card-4 w3-white\" style=\"text-align: justify;font-size:16px;\">\n" +
                "  \n" +
                "    <div class=\"w3-container\">\n" +
                "      <p>"+ TextUtils.htmlEncode(information.getDescription()).replace("\n", "<br/>")+"</p>\n" +
                "    </div>\n" +
                "\n" +
                "  </div>\n" +
                "</div>\n" +
                "\n" +
                "</body>\n" +
                "</html>";

        // The base URL lets relative references resolve against the app's assets folder. The page
        // is passed as UTF-8 HTML, and no history URL is given.
        webView.loadDataWithBaseURL("file:///android_asset/", head, "text/html", "UTF-8", null);
    }
}
