/*
 * Shows the feeding info web page in a WebView, loaded from a server URL format filled with the
 * token and the user id, the id given twice. The WebViewClient keeps every link inside the view
 * and remembers the URL of the page being loaded. The nav bar's right button is shown only on
 * pages whose URL contains "FeedingInfoEdit"; tapping it calls the page's SubmitInfo JavaScript
 * function with the token and user id. Both the nav bar back and the hardware back key step back
 * in the web history, except on pages whose URL contains "FeedingInfo", where the screen closes
 * instead.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

public class FishInfoListActivity extends BaseCompatActivity implements NavigationBar.OnNavBackListener {
    NavigationBar navBar;
    WebView webView;
    private String currentUrl = "";

    private void bindViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        webView = (WebView) this.findViewById(R.id.web_view);
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed by the page itself and by the javascript: URL the right button
        // loads.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                new StringBuilder().append("url=").append(url);
                // Read by the back handlers to decide whether to go back in the web history or
                // close the screen.
                currentUrl = url;
                if (url.contains("FeedingInfoEdit")) {
                    navBar.setRightVisibility(View.VISIBLE);
                } else {
                    navBar.setRightVisibility(View.INVISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // The arguments fill the format's placeholders in order: the token, then the user id
        // twice.
        webView.loadUrl(String.format(ServerConfig.getFullUrl(ServiceNodeType.FishWeb, ServerConfig.feedingInfoPageFormat)
                , DeviceManager.getInstance().getToken()
                , DeviceManager.getInstance().getUserId()
                , DeviceManager.getInstance().getUserId()));
        navBar.setOnNavBackListener(this);
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the page's SubmitInfo function with the token and user id inlined as
                // quoted string arguments.
                webView.loadUrl("javascript:SubmitInfo('" + DeviceManager.getInstance().getToken() + "','" + DeviceManager.getInstance().getUserId() + "')");
            }
        });
    }

    @Override
    public void onNavBack() {
        // "FeedingInfoEdit" also contains "FeedingInfo", so back on the edit page closes the
        // screen rather than going back in the web history.
        if (webView.canGoBack() && !currentUrl.contains("FeedingInfo")) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.oge_fish_infolist_activity);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        setupWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches onNavBack: on FeedingInfo pages the back key gets default handling; elsewhere it
        // steps back in the web history when it can.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && currentUrl.contains("FeedingInfo")) {
            return super.onKeyDown(keyCode, event);
        } else {
            if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
