/*
 * Hosts one web view over the Unity frame layout, hidden until showWebViewC places it and loads a
 * page. Pages reach the game through the Lidashu.call interface, which forwards to Manager.jsCall,
 * and the game reaches pages through callJs. A page's file input opens SelectPhoto, whose path
 * becomes the chooser's answer. Apart from callJs, the methods touch the web view directly, so
 * they are expected to run on the UI thread.
 */
package com.dalsatec.sdk.webView;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalsatec.sdk.Manager;
import com.dalsatec.sdk.selectPhoto.SelectPhoto;
import com.dalsatec.sdk.selectPhoto.SelectPhotoListener;
import com.lidashu.game.UnityPlayerActivity;

import java.io.File;

/**
 * One web view laid over the Unity frame layout. Pages call the game through the JavaScript
 * interface "Lidashu" (Lidashu.call(p1, p2)), and a page's file input is answered by SelectPhoto.
 */
public class MyWebView {

    public int width, height;
    private Activity activity;
    private WebView webView;
    /**
     * One params object is reused and changed by every showWebViewC.
     */
    private FrameLayout.LayoutParams params;

    public MyWebView(Activity activity, final SelectPhoto selectPhoto) {
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                selectPhoto.show(new SelectPhotoListener() {
                    @Override
                    public void selectOver(String path) {
                        // null when nothing was picked, so the page treats the chooser as
                        // cancelled; otherwise the picked file's URI.
                        filePathCallback.onReceiveValue(path.length() == 0 ? null : new Uri[]{Uri.fromFile(new File(path))});
                    }
                });
                // true means this code answers filePathCallback itself.
                return true;
            }
        });
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(String p1, String p2) {
                Manager.jsCall(p1, p2);
            }
        }, "Lidashu");
        params = new FrameLayout.LayoutParams(100, 100);
        webView.setLayoutParams(params);
        webView.setVisibility(View.GONE);
        UnityPlayerActivity.mFrameLayout.addView(webView);
    }

    /**
     * Reads the Unity view's current size.
     */
    public void getWidthAndHeight() {
        width = UnityPlayerActivity.mUnityPlayer.getWidth();
        height = UnityPlayerActivity.mUnityPlayer.getHeight();
    }

    /**
     * Shows the url at x from the left and y from the bottom of the Unity view, w by h pixels.
     */
    public void showWebViewC(String url, int x, int y, int w, int h) {
        getWidthAndHeight();
        params.width = w;
        params.height = h;
        params.leftMargin = x;
        // y counts from the bottom, so the top margin is height - y - h: in a 1920-pixel-high
        // Unity view, y 200 and h 600 give a top margin of 1120.
        params.topMargin = height - y - h;
        webView.setLayoutParams(params);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public void hideWebViewC() {
        // Only hidden, so the page stays loaded and its history is kept.
        webView.setVisibility(View.GONE);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goForward() {
        webView.goForward();
    }

    public void reFresh() {
        webView.reload();
    }

    public void callJs(final String js) {
        // Posted because evaluateJavascript must run on the UI thread, so this may be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
