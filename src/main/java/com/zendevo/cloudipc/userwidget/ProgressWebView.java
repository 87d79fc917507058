/*
 * A WebView that draws a horizontal progress bar across its top edge from its own chrome client.
 * It handles the back key itself, stepping back through its history or telling a listener when
 * there is nothing left.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

// A WebView with a thin progress bar along its top while a page loads. Back steps through the
// pages it showed; at the first one it tells its CannotGoBackListener.
public class ProgressWebView extends WebView {

    // the page's events; a page's client calls through to these
    public static class WebClient extends WebViewClient {
    }

    public interface CannotGoBackListener {
        void onCannotGoBack();
    }

    private final ProgressBar progressBar;
    private CannotGoBackListener cannotGoBackListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 6 pixels high and full width, placed at x 0 and y 0 inside the view.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressBar);
        // Replacing this chrome client elsewhere would stop the bar from moving.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown at any other value, so a new load brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Takes only WebClient, so any client given to this view must come from that subclass.
     */
    public void setMyWebViewClient(WebClient client) {
        setWebViewClient(client);
    }

    public void setCannotGoBack(CannotGoBackListener listener) {
        cannotGoBackListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
            } else if (cannotGoBackListener != null) {
                cannotGoBackListener.onCannotGoBack();
            }
            // Back is always consumed here, even with no listener set; other keys go on to
            // WebView.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
