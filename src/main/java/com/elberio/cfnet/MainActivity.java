/*
 * Flutter host activity that, once created, registers itself with the application as the current
 * activity; ApiFlutterChannel opens Flutter routes in it through the cached main engine.
 */
package com.elberio.cfnet;

import android.os.Bundle;

import io.flutter.app.FlutterApplication;
import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	((FlutterApplication)getApplication()).setCurrentActivity(this);
    }
}
