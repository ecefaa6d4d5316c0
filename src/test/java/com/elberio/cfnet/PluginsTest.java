/*
 * Drives the two Flutter plugins through Dart method calls, on the main engine or on a separately
 * registered messenger. The object store plugin uploads to a local BosServer and answers with a
 * url that serves the stored bytes. The face plugin opens the two face screens from the Flutter
 * page, and the EventBus events those screens post come back to Dart as method calls.
 */
package com.elberio.cfnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.elberio.baiduface.BaiduFaceEvent;
import com.elberio.baiduface.BaidufacePlugin;
import com.elberio.baiduface.FaceDetectExpActivity;
import com.elberio.baiduface.FaceLivenessExpActivity;
import com.elberio.cfnet.engine.FlutterEngineManager;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.BosServer;

/** The Flutter plugins as Dart calls them on the main engine. */
public class PluginsTest extends AppHost {

    /**
     * An immediate answer is already in the list on return; a later one is waited for with
     * await().
     */
    static List<Object> callFromDart(String channel, String method, Map<String, Object> arguments) {
        List<Object> answers = new ArrayList<>();
        dart().sendFromDart(channel, new MethodCall(method, arguments), answers::add);
        return answers;
    }

    @Test
    public void sendFileUploadsToTheObjectStore() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = BosServer.start(0);
        try {
            Map<String, Object> init = new HashMap<>();
            init.put("ak", "access-key");
            init.put("sk", "secret-key");
            init.put("endPoint", "http://127.0.0.1:" + server.getAddress().getPort());
            // initBos answers true at once.
            assertEquals(true, callFromDart("baidubos", "initBos", init).get(0));

            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
            Files.write(photo.toPath(), new byte[] {1, 2, 3, 4, 5});
            Map<String, Object> send = new HashMap<>();
            send.put("bucketName", "cfnet-photos");
            send.put("objKey", "user/7.jpg");
            send.put("filePath", photo.getPath());
            // The upload answers later, so await() waits; the answer is a map with result, message
            // and url.
            Map<?, ?> sent = (Map<?, ?>) await(callFromDart("baidubos", "sendFile", send));
            assertEquals(true, sent.get("result"));
            assertEquals("success", sent.get("message"));
            // Reading the returned url gives the same five bytes, so the file was stored as sent.
            try (InputStream stored = new URL((String) sent.get("url")).openStream()) {
                assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, stored.readAllBytes());
            }

            // A path that does not exist gives result false and a non-empty message.
            send.put("filePath", photo.getPath() + ".missing");
            Map<?, ?> failed = (Map<?, ?>) await(callFromDart("baidubos", "sendFile", send));
            assertEquals(false, failed.get("result"));
            assertFalse(((String) failed.get("message")).isEmpty());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    /**
     * Opens MainActivity on the cached main engine as the app's Flutter page.
     */
    static Activity openFlutterPage() {
        Intent pageIntent = new FlutterActivity.CachedEngineIntentBuilder(MainActivity.class, FlutterEngineManager.ENGINE_MAIN)
                .build(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class, pageIntent).setup().get();
    }

    @Test
    public void faceScreensOpenFromTheFlutterPageAndTheirFacesReachDart() throws Exception {
        // initBosFace takes no arguments and answers true.
        assertEquals(true, callFromDart("baiduface", "initBosFace", null).get(0));
        Activity page = openFlutterPage();
        List<MethodCall> received = new ArrayList<>();
        // Replaces the Dart side of the channel, so calls from the plugin to Dart land in
        // received.
        dart().setDartHandler("baiduface", (methodCall, result) -> received.add(methodCall));
        HashMap<String, String> faces = new HashMap<>();
        // A one-entry map, so the screens send exactly this value.
        faces.put("bestImage0", "ZmFjZQ==");

        // startFaceDiscern starts the detection screen from the Flutter page.
        callFromDart("baiduface", "startFaceDiscern", null);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(FaceDetectExpActivity.class.getName(), started.getComponent().getClassName());
        FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectExpActivity.class, started).setup().get();
        // Finishing detection makes the screen post its event and close.
        detect.onDetectCompletion(faces);
        assertTrue(detect.isFinishing());

        // startFaceEnter starts the liveness screen instead.
        callFromDart("baiduface", "startFaceEnter", null);
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(FaceLivenessExpActivity.class.getName(), started.getComponent().getClassName());
        FaceLivenessActivity liveness = Robolectric.buildActivity(FaceLivenessExpActivity.class, started).setup().get();
        liveness.onLivenessCompletion(faces);
        assertTrue(liveness.isFinishing());

        // Both events reached Dart in order: discernFace from detection, then registerFace from
        // liveness.
        assertEquals("discernFace", received.get(0).method);
        assertEquals("registerFace", received.get(1).method);
        // The image string arrives unchanged as the call's arguments.
        assertEquals("ZmFjZQ==", received.get(1).arguments);
    }

    @Test
    public void theV1RegistrationAlsoOpensFaceScreensAndForwardsFaces() {
        // A fresh messenger, separate from the main engine, handed out by the Registrar below.
        DartExecutor messenger = new DartExecutor();
        // Registers through the Registrar interface, which offers only the messenger and the
        // application context.
        BaidufacePlugin.registerWith(new PluginRegistry.Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }

            @Override
            public Context context() {
                return RuntimeEnvironment.getApplication();
            }
        });
        Activity page = openFlutterPage();
        List<MethodCall> received = new ArrayList<>();
        messenger.setDartHandler("baiduface", (methodCall, result) -> received.add(methodCall));

        // An empty reply callback, because this test checks only which screen was started.
        messenger.sendFromDart("baiduface", new MethodCall("startFaceDiscern", null), answer -> { });
        assertEquals(FaceDetectExpActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Posting the event directly, without running the screen, still produces discernFace on
        // this messenger.
        EventBus.getDefault().post(new BaiduFaceEvent(BaiduFaceEvent.TYPE_DISCERN, "ZmFjZQ=="));
        assertEquals("discernFace", received.get(0).method);
    }
}
