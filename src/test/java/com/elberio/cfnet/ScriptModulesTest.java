/*
 * Calls each script module from a launched window's page and checks what comes back or what
 * Android records. The modules cover a barcode scan, a toast, opening the Flutter page, data sent
 * to Dart, an apk install, a restart, the root-window check, beacon scanning and piece-wise file
 * upload. Screens started for a result are run and their result handed back to the window, and
 * uploads go to a local UploadServer.
 */
package com.elberio.cfnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.example.uploadfile.UploadUtil;
import com.sun.net.httpserver.HttpServer;

import io.flutter.app.FlutterApplication;
import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import server.UploadServer;

/** The script modules as a page's script calls them. */
public class ScriptModulesTest extends AppHost {

    /** Runs the screen that the window started and hands its result back to the window. */
    static void finishStartedScreen(Activity window) {
        // Takes the screen the window started for a result.
        Intent started = shadowOf(window).getNextStartedActivityForResult().intent;
        // The capture screen is built from that intent and runs until it has set its result.
        Activity screen = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // Passes the result back to the window, which ApiCloudActivity forwards to its web view.
        shadowOf(window).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void scanAnswersWithTheDecodedCode() throws Exception {
        Activity window = launch();
        List<JSONObject> answers = call(window, "Scan", "showScan", "{}");
        finishStartedScreen(window);
        // With no frame file the scan screen yields no code, and the module answers nothing.
        assertTrue(answers.isEmpty());

        // A 120 by 120 QR code for a known text.
        BitMatrix code = new QRCodeWriter().encode("cfnet://pay?id=42", BarcodeFormat.QR_CODE, 120, 120);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // A binary PGM header: format P5, width and height 120, maximum grey 255, then one byte
        // per pixel.
        frame.write("P5\n120 120\n255\n".getBytes(StandardCharsets.US_ASCII));
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                // Dark modules become 0 and light ones 255.
                frame.write(code.get(x, y) ? 0 : 255);
            }
        }
        // CaptureActivity reads its frame from this file in the app's files dir.
        Files.write(new File(window.getFilesDir(), CaptureActivity.FRAME).toPath(), frame.toByteArray());
        answers = call(window, "Scan", "showScan", "{}");
        finishStartedScreen(window);
        // The answer's result is the decoded text.
        assertEquals("cfnet://pay?id=42", answers.get(0).getString("result"));
    }

    @Test
    public void showAlertToastsAndAnswers() throws Exception {
        List<JSONObject> answers = call(launch(), "Scan", "showAlert", "{}");
        // The toast text and the answer's result are both fixed strings.
        assertEquals("str : ", ShadowToast.getTextOfLatestToast());
        assertEquals("go die", answers.get(0).getString("result"));
    }

    @Test
    public void funcOpensTheFlutterPageOnceInTwoSeconds() throws Exception {
        Activity window = launch();
        // The data object becomes query parameters of the route.
        call(window, "ApiFlutterChannel", "func", "{url: '/order', data: {k: 'v'}}");
        Activity page = Robolectric.buildActivity(MainActivity.class, shadowOf(window).getNextStartedActivity()).setup().get();
        View shown = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page shows the route it got: the url, then source=apicloud, then each data entry as
        // key=value followed by &, so {k: 'v'} gives /order?source=apicloud&k=v&.
        assertEquals("/order?source=apicloud&k=v&", ((TextView) shown).getText().toString());
        // The Flutter application tracks the page as its current activity.
        assertSame(page, ((FlutterApplication) page.getApplication()).getCurrentActivity());

        call(window, "ApiFlutterChannel", "func", "{url: '/order'}");
        // A second func right away opens nothing, since no main-looper time has passed, let alone
        // two seconds.
        assertNull(shadowOf(window).getNextStartedActivity());
    }

    @Test
    public void userInfoAndEventsReachDart() throws Exception {
        List<MethodCall> received = new ArrayList<>();
        // Set before launch so that every call from the window lands in this list.
        dart().setDartHandler("apicloud_flutter", (methodCall, result) -> received.add(methodCall));
        Activity window = launch();
        call(window, "ApiFlutterChannel", "initUserInfo", "{userInfo: {id: 7}}");
        call(window, "ApiFlutterChannel", "sendEvent", "{name: 'paid', extra: {order: 'A1'}}");
        assertEquals("initUser", received.get(0).method);
        // initUserInfo reaches Dart as initUser, with userInfo as JSON text.
        assertEquals("{\"id\":7}", received.get(0).arguments);
        assertEquals("paid", received.get(1).method);
        // sendEvent uses the event name as the method and extra, as JSON text, as the arguments.
        assertEquals("{\"order\":\"A1\"}", received.get(1).arguments);

        call(window, "ApiFlutterChannel", "sendEvent", "{name: 'closed'}");
        assertEquals("closed", received.get(2).method);
        // An event without extra carries null arguments.
        assertNull(received.get(2).arguments);
    }

    @Test
    public void installAppHandsTheApkToTheInstaller() throws Exception {
        Activity window = launch();
        File apk = new File(window.getCacheDir(), "update.apk");
        // Four bytes are enough, since only the bytes read back are compared.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        call(window, "ApiFlutterChannel", "installApp", "{url: '" + apk.getPath() + "'}");
        Intent installer = shadowOf(window).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content Uri and read permission, not a file Uri.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver goes through ApkProvider and returns the file's
        // bytes.
        try (InputStream in = window.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(new byte[] {'P', 'K', 3, 4}, in.readAllBytes());
        }
    }

    @Test
    public void restartAppSetsTheRelaunchAlarmAndEndsTheProcess() throws Exception {
        Activity window = launch();
        // The module sets an alarm and then ends the process.
        call(window, "ApiFlutterChannel", "restartApp", "{}");
        AlarmManager alarms = (AlarmManager) window.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm's pending intent starts ApiCloudActivity.
        assertEquals(ApiCloudActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // ShadowProcess records the kill of this process's pid, and the test run goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void isRootTellsWhetherOneWindowIsOpen() throws Exception {
        Activity root = launch();
        // With only the launcher window open, isRoot answers 1.
        assertEquals(1, call(root, "ApiFlutterChannel", "isRoot", "{}").get(0).getInt("isRoot"));
        // A second launch opens another window, so the list holds two and isRoot answers 0.
        Activity second = launch();
        assertEquals(0, call(second, "ApiFlutterChannel", "isRoot", "{}").get(0).getInt("isRoot"));
    }

    @Test
    public void beaconScanAnswersEachBatchInRangeUntilStopped() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Activity window = launch();
        // init starts the scan, and batches collects one answer per batch.
        List<JSONObject> batches = call(window, "BleScanService", "init", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second with no scan results yields no batch.
        assertTrue(batches.isEmpty());

        // The scan callback that the module registered with the scanner.
        ScanCallback radio = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Two devices, with signal strengths of -59 and -79 dBm.
        radio.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("C4:BE:84:00:00:01"), null, -59, 0));
        radio.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("C4:BE:84:00:00:02"), null, -79, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second both results arrive in one batch, in the order they were seen.
        JSONArray data = batches.get(0).getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals("C4:BE:84:00:00:01", data.getJSONObject(0).getString("macAddress"));
        // The test expects -59 dBm to read as 1.0 m and -79 dBm, 20 dB weaker, as 10.0 m.
        assertEquals(1.0, data.getJSONObject(0).getDouble("distance"), 0.01);
        assertEquals(10.0, data.getJSONObject(1).getDouble("distance"), 0.01);

        // Stopping answers with a message.
        assertEquals("扫描关闭", call(window, "BleScanService", "stopSeekcyBeacon", "{}").get(0).getString("msg"));
        int answered = batches.size();
        // Three more seconds bring no further batch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(answered, batches.size());
        // The scan callback has been removed from the scanner.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void uploadFileSendsTheFileInPieces() throws Exception {
        // Port 0 picks a free port; the test reads each stored file back from the url the upload
        // returns.
        HttpServer server = UploadServer.start(0);
        try {
            Activity window = launch();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            File video = new File(window.getCacheDir(), "video.mp4");
            // CHUNK_SIZE * 5 / 2 is 2621440 bytes: pieces 0 and 1 are full, and piece 2 holds
            // 524288 bytes.
            byte[] bytes = new byte[UploadUtil.CHUNK_SIZE * 5 / 2];
            // A fixed seed gives the same bytes on every run.
            new Random(7).nextBytes(bytes);
            // Runs once with three pieces and once with a 10-byte file that fits in one piece.
            for (int size : new int[] {bytes.length, 10}) {
                Files.write(video.toPath(), Arrays.copyOf(bytes, size));
                String params = new JSONObject().put("uid", "7").put("url", url).put("path", video.getPath()).toString();
                // uid, url and path are the module's parameters; the final answer comes later, so
                // await() waits.
                JSONObject done = await(call(window, "uploadfile", "uploadFile", params));
                assertTrue(done.getBoolean("status"));
                // uploadFileSize is the stored size and equals what was written.
                assertEquals(size, done.getInt("uploadFileSize"));
                try (InputStream stored = new URL(done.getString("uploadFileUrl")).openStream()) {
                    assertArrayEquals(Arrays.copyOf(bytes, size), stored.readAllBytes());
                }
            }

            // A missing file fails with a message that names the path.
            String missing = new JSONObject().put("uid", "7").put("url", url).put("path", video.getPath() + ".gone").toString();
            JSONObject failed = await(call(window, "uploadfile", "uploadFile", missing));
            assertFalse(failed.getBoolean("status"));
            assertTrue(failed.getString("message").contains(".gone"));

            // Without uid the server refuses: the status is false, and the message is the server's
            // JSON answer with code 400.
            String noUser = new JSONObject().put("url", url).put("path", video.getPath()).toString();
            JSONObject refused = await(call(window, "uploadfile", "uploadFile", noUser));
            assertFalse(refused.getBoolean("status"));
            assertEquals("400", new JSONObject(refused.getString("message")).getString("code"));
        } finally {
            server.stop(0);
        }
    }
}
