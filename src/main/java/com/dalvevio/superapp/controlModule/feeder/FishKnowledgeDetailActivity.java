/*
 * Shows one fish knowledge detail page whose path arrives as the "subUrl" intent extra. That path
 * is appended to the FishWeb service base URL together with a millisecond time query. Unlike the
 * list screen, every link the page follows is loaded inside the same WebView. The hardware back
 * key steps back through that history before leaving, while the navigation bar's back closes at
 * once.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;
import com.dalvevio.superapp.R;

public class FishKnowledgeDetailActivity extends BaseCompatActivity implements NavigationBar.OnNavBackListener {


    NavigationBar navBar;
    WebView webView;
    String subUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492965);
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();

        }
        EventBus.getDefault().register(this);
        // Read before initWebView, which builds the page URL from it.
        subUrl = getIntent().getStringExtra("subUrl");
        initWebView();
    }

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        webView = (WebView) findViewById(2131298313);
    }

    private void initWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        // For a subUrl of "a.html" this loads the base followed by "a.html?r=" and the current
        // millisecond count.
        webView.loadUrl(ServerConfig.getFullUrl(ServiceNodeType.FishWeb, "") + subUrl + "?r=" + System.currentTimeMillis());
        // The listener is set here, after initViews has found navBar.
        navBar.setOnNavBackListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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

}
