/*
 * Sets up a WebView with JavaScript and DOM storage, loads the intent's page and exposes a bridge
 * object to it. initWebView calls createJsInterface during onCreate, so an override must not rely
 * on fields that a subclass sets after super.onCreate.
 */
package com.dalvevio.superapp.commonModule;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * Web page screen. The intent gives the page ("url") and the bar title ("title"); with
 * "isChangeTitleByWebview" set, the page may change the title through SuperJsInterface. The back
 * key steps back through the page history before leaving.
 */
public class BaseH5Activity extends BaseCompatActivity {
    protected NavigationBar navigationBar;
    protected WebView webView;
    private boolean isChangeTitleByWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_base_h5);
        navigationBar = findViewById(R.id.nav_bar);
        webView = findViewById(R.id.web_view);
        setupNavigationBar(navigationBar);
        navigationBar.setText(getIntent().getStringExtra("title"));
        isChangeTitleByWebview = getIntent().getBooleanExtra("isChangeTitleByWebview", false);
        initWebView();
        // Without a "url" extra nothing is loaded, and the WebView stays blank.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links to the page's own site open in this page; other links open in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reread from the intent for every link. String.valueOf turns a missing extra into
                // "null", which has no host, so then every link goes to openPdfPage.
                Uri home = Uri.parse(String.valueOf(getIntent().getStringExtra("url")));
                Uri target = Uri.parse(url);
                if (home.getHost() != null && home.getHost().equalsIgnoreCase(target.getHost())
                        && String.valueOf(home.getScheme()).equalsIgnoreCase(target.getScheme())) {
                    view.loadUrl(url);
                } else {
                    openPdfPage(url);
                }
                // Always true: the WebView never follows a link by itself, even one that is
                // reloaded here through loadUrl.
                return true;
            }
        });
        webView.addJavascriptInterface(createJsInterface(), "SuperJsInterface");
    }

    /**
     * The object the page reaches as window.SuperJsInterface.
     */
    protected Object createJsInterface() {
        return new SuperJsInterface(this, webView, uiHandler);
    }

    /**
     * The page's title; kept only when the intent lets the page change the title.
     */
    public void setTitleText(String title) {
        // When false the call is dropped silently, and the title from the intent stays.
        if (isChangeTitleByWebview) {
            navigationBar.setText(title);
        }
    }

    /**
     * A WebView can't show a PDF, so it is handed to an app that can.
     */
    public void openPdfPage(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed only while history remains; on the first page the key falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; the view must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
