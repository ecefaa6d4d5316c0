/*
 * Hosts one web page in a UZWebView, loading the start page unless the intent carries a startUrl
 * extra. The window is in ActivityManager from creation to destruction, and it passes results of
 * screens it started on to the web view.
 */
package com.elberio.cfnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * 描述： web窗口，加载起始页或 openWin 传入的 startUrl；打开期间保存在 ActivityManager 中
 */
public class ApiCloudActivity extends Activity {

    static final String START_PAGE = "file:///android_asset/widget/index.html";
    private UZWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the window counts in ActivityManager for as long as it exists.
        ActivityManager.getInstance().add(this);
        webView = new UZWebView(this);
        setContentView(webView);
        String startUrl = getIntent().getStringExtra("startUrl");
        // An intent without startUrl, such as one with no extras, loads START_PAGE.
        webView.loadUrl(startUrl != null ? startUrl : START_PAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the page's modules receive what a screen they started returns, such as a
        // scan result.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Leaves the list before super, so after destruction this window is no longer found as
        // first or last.
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }
}
