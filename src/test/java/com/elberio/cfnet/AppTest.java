/*
 * Checks the app from Android's side. The launcher window loads the start page and becomes the
 * application's web window. Method calls from Dart reach a page or open a new window only once a
 * window exists. The restart service shows a notification and relaunches the web window after a
 * delay.
 */
package com.elberio.cfnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app as Android starts it: the launcher window, calls from Flutter and the restart service. */
public class AppTest extends AppHost {

    @Test
    public void startsTheLauncherWindowOnItsStartPage() throws Exception {
        // Robolectric created the manifest's application, and CFnetApplication.getInstance()
        // returns that same object.
        assertSame(RuntimeEnvironment.getApplication(), CFnetApplication.getInstance());
        Activity window = launch();
        String loaded = page(window).getUrl();
        System.out.println("Window " + window.getClass().getName() + " loaded " + loaded);
        // The same text as ApiCloudActivity.START_PAGE.
        assertEquals("file:///android_asset/widget/index.html", loaded);
        // The launched window is what the application reports as its web window.
        assertSame(window, CFnetApplication.getInstance().getApicloudActivity());
    }

    @Test
    public void flutterCallsReachTheWebWindows() throws Exception {
        MethodCall openWin = new MethodCall("openWin", Collections.singletonMap("url", "widget://html/next.html"));
        // Sent before any window exists; a null callback means no reply is collected.
        dart().sendFromDart("apicloud_flutter", openWin, null);
        // With no window, openWin starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity root = launch();
        List<JSONObject> events = new ArrayList<>();
        page(root).addEventListener("userLogin", events::add);
        // The userLogin call reaches the root page as an event with the same arguments, here id 7.
        dart().sendFromDart("apicloud_flutter", new MethodCall("userLogin", Collections.singletonMap("id", 7)), null);
        assertEquals(7, events.get(0).getInt("id"));

        dart().sendFromDart("apicloud_flutter", openWin, null);
        // Now openWin starts a new window from the root, and its intent carries the url.
        Intent next = shadowOf(root).getNextStartedActivity();
        Activity window = Robolectric.buildActivity(ApiCloudActivity.class, next).setup().get();
        assertEquals("widget://html/next.html", page(window).getUrl());
        // The new window is last in ActivityManager, after the root.
        assertSame(window, ActivityManager.getInstance().findLastActivity());
        // The application keeps reporting the root, not the newest window.
        assertSame(root, CFnetApplication.getInstance().getApicloudActivity());
    }

    @Test
    public void restartServiceShowsItsNotificationAndRelaunches() {
        // startCommand(0, 1) delivers one start with flags 0 and start id 1.
        RestartService service = Robolectric.buildService(RestartService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification uses the launcher icon.
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());

        // After 1.9 s of main-looper time nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(service).getNextStartedActivity());
        // 100 ms more brings the total to 2 s, and by then the relaunch has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent relaunch = shadowOf(service).getNextStartedActivity();
        assertNotNull(relaunch);
        // The relaunch targets ApiCloudActivity.
        assertEquals(ApiCloudActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
