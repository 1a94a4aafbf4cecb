/*
 * Extends WebView with JavaScript turned on and a horizontal progress bar laid over its top edge
 * as a child view. The chrome client moves the bar with each load-progress report and hides it at
 * 100. The view client passes each page-finished event to one optional listener. That listener is
 * read when the event fires, so it can be set after construction.
 */
package com.welveria.barr.codee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with JavaScript on and a thin progress bar that follows the load.
 */
public class ProgressWebView extends WebView {
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's inherited LayoutParams take width, height, x and y, so this pins the bar to
        // the top-left corner, full width and 8 pixels tall.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any value below 100 shows the bar again, so a new load brings it back after an
                // earlier load hid it.
                progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
