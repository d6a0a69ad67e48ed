package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.webkit.WebView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

/**
 * Stand-in for MaterialViewPagerHelper of MaterialViewPager (com.github.florent37:materialviewpager),
 * which no Maven registry serves. In the library the pages scroll under a header that overlaps
 * them, so these helpers pad a page's WebView content by the header height and tie its scrolling
 * to the header. The stand-in's header sits above the pages, never over them, so no padding is
 * needed: the inject calls do nothing, and registerWebView only passes on the scroll callbacks.
 */
public class MaterialViewPagerHelper {

    private MaterialViewPagerHelper() {
    }

    /** Nothing to prepare: the stand-in injects no header padding. */
    public static void preLoadInjectHeader(WebView webView) {
    }

    /** Nothing to inject: the header never covers the page. */
    public static void injectHeader(WebView webView, boolean withAnimation) {
    }

    /** Hands the WebView's scroll events to callbacks, when there are any. */
    public static void registerWebView(Activity activity, ObservableWebView webView,
                                       ObservableScrollViewCallbacks callbacks) {
        if (webView != null && callbacks != null) {
            webView.setScrollViewCallbacks(callbacks);
        }
    }
}
