package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

/** Stand-in for the web runtime's script module base: a module belongs to the page of a window. */
public class UZModule {
    private final UZWebView webView;
    protected Context mContext;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        this.mContext = webView.getContext();
    }

    public Context getContext() {
        return mContext;
    }

    /** Starts the activity from the window; its result comes back to onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        webView.resultModule = this;
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
