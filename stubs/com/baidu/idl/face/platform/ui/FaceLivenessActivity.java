package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import java.util.HashMap;

/**
 * Stand-in for the face SDK's liveness screen. Its camera is a device and its detection sits
 * behind the SDK's licence, so none runs here; when a detection completes, the SDK calls
 * onLivenessCompletion with the face images as base64 by name.
 */
public class FaceLivenessActivity extends Activity {
    public void onLivenessCompletion(HashMap<String, String> base64ImageMap) {
    }
}
