package com.skybeacon.sdk;

/** Stand-in for the beacon SDK's scan service connection callback. */
public interface ScanServiceStateCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
