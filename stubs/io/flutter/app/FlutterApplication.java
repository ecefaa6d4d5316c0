/*
 * Unlike Flutter's, this application starts no loader on create.
 */
package io.flutter.app;

import android.app.Activity;
import android.app.Application;

/** Stand-in for Flutter's application (Flutter is a host): it holds the current activity. */
public class FlutterApplication extends Application {
    private Activity mCurrentActivity = null;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }
}
