package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Stand-in for the web runtime's WeChat module: the script's call that waits for what a WeChat
 * mini program hands the app.
 */
public class UzWx {
    public static UZModuleContext miniToApp;
}
