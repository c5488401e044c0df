/*
 * Shows the fish knowledge web pages from the FishWeb service node in a WebView and links page
 * clicks to a native detail screen. onCreate finds the views, then initWebView installs a client
 * that keeps same-origin links in the WebView and sends other links to the system. It then loads
 * the index page and exposes JsBridge to page script under the name "android". Page script calls
 * openKnowledgeDetailPage to open FishKnowledgeDetailActivity with a sub-path. The hardware back
 * key walks the WebView history before leaving, while the navigation bar's back finishes at once.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;
import com.dalvevio.superapp.R;

public class FishKnowledgeActivity extends BaseCompatActivity implements NavigationBar.OnNavBackListener {


    NavigationBar navBar;
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492964);
        initViews();
        EventBus.getDefault().register(this);
        initWebView();
    }

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        navBar.setOnNavBackListener(this);
        webView = (WebView) findViewById(2131298313);
    }

    private void initWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (isFishWebUrl(url)) {
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // The r parameter carries the current millisecond count, so each open requests a distinct
        // URL: index.html?r= followed by that number.
        webView.loadUrl(ServerConfig.getFullUrl(ServiceNodeType.FishWeb, "") + "index.html?r=" + System.currentTimeMillis());
        this.webView.addJavascriptInterface(new JsBridge(this), "android");
    }

    /**
     * Same-origin test against the FishWeb base: scheme and host must match ignoring case, and
     * ports must be equal. Uri.getPort gives -1 when no port is written, so a base without a port
     * does not match a target with an explicit :443. A null url is false.
     */
    private boolean isFishWebUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(ServerConfig.getFullUrl(ServiceNodeType.FishWeb, ""));
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes back in WebView history first; only when there is none does the default
            // handling close the activity.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            } else {

                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNavBack() {
        finish();
    }


    public class JsBridge {
        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from page script. The sub-path is passed unchanged as the "subUrl" extra, which
         * the detail screen appends to the FishWeb base.
         */
        @JavascriptInterface
        public void openKnowledgeDetailPage(String subUrl) {
            new StringBuilder().append("子URL=").append(subUrl);
            Intent intent = new Intent(currentActivity, FishKnowledgeDetailActivity.class);
            intent.putExtra("subUrl", subUrl);
            startActivity(intent);
        }
    }
}
