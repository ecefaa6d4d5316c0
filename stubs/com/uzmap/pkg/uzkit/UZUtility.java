package com.uzmap.pkg.uzkit;

import android.content.Context;

import com.uzmap.pkg.openapi.APICloud;

/** Stand-in for the web runtime's utilities: the application that APICloud was started with. */
public class UZUtility {
    public static Context getBaseContext() {
        return APICloud.context;
    }
}
