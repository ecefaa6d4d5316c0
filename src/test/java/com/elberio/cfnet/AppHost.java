/*
 * Gives the Robolectric tests a launched app and lets them act for each outside party. A test
 * launches the launcher window, sends module calls from that window's page and collects the
 * answers, waiting while work on other threads posts them to the main looper, or talks to the main
 * Flutter engine through its Dart executor. After each test the process-wide singletons are
 * cleared.
 */
package com.elberio.cfnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elberio.cfnet.engine.FlutterEngineManager;
import com.uzmap.pkg.uzcore.UZWebView;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays Android's launcher, the pages' script and Dart for the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /** Opens the launcher activity the way the Android launcher does. */
    static Activity launch() throws ClassNotFoundException {
        CFnetApplication app = CFnetApplication.getInstance();
        // Asks the package manager for the launcher intent, so the test follows the manifest
        // rather than a fixed class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so it has registered itself
        // and loaded its page.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static UZWebView page(Activity window) {
        return UZWebView.of(window);
    }

    /** The script of the window's page calls a module; the list gathers the answers. */
    static List<JSONObject> call(Activity window, String module, String method, String params) throws Exception {
        // Answers may be added from another thread while await() reads the list, hence a
        // copy-on-write list.
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        page(window).call(module, method, new JSONObject(params), answers::add);
        return answers;
    }

    /** Waits for the first answer that work on another thread sends to the main thread. */
    static <T> T await(List<T> answers) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; each round runs what was posted to the
        // main looper, where the answers are delivered.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing arrived in time, get(0) throws IndexOutOfBoundsException and the test fails.
        return answers.get(0);
    }

    static DartExecutor dart() {
        // The engine cached under ENGINE_MAIN, which the app itself starts.
        return FlutterEngineCache.getInstance().get(FlutterEngineManager.ENGINE_MAIN).getDartExecutor();
    }

    /** The process-wide managers would otherwise carry one test's app into the next. */
    @After
    public void endProcess() {
        // With the field set to null, the next ActivityManager.getInstance() builds a new, empty
        // list.
        FlutterEngineManager.manager = null;
        ActivityManager.manager = null;
    }
}
