package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the QR capture screen, whose camera is a device. It takes the camera frame from
 * capture_frame.pgm in the app's files folder (a binary PGM, one grey byte a pixel, as the
 * camera's luminance plane), decodes it with zxing and finishes with result code 161 and the text
 * in "qr_scan_result". Without a frame or a code in it, it finishes cancelled, as when the user
 * leaves the screen.
 */
public class CaptureActivity extends Activity {
    public static final String FRAME = "capture_frame.pgm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = new BufferedInputStream(new FileInputStream(new File(getFilesDir(), FRAME)))) {
            // The header must have no # comment lines and exactly one whitespace byte after each
            // field, because token() stops at the first whitespace and the pixels are read right
            // after.
            token(in); // P5
            int width = Integer.parseInt(token(in));
            int height = Integer.parseInt(token(in));
            token(in); // largest grey value
            PlanarYUVLuminanceSource frame = new PlanarYUVLuminanceSource(
                    in.readNBytes(width * height), width, height, 0, 0, width, height, false);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(frame))).getText();
            setResult(161, new Intent().putExtra("qr_scan_result", text));
        } catch (IOException | NotFoundException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String token(InputStream in) throws IOException {
        StringBuilder token = new StringBuilder();
        for (int c = in.read(); c != -1 && !Character.isWhitespace(c); c = in.read()) {
            token.append((char) c);
        }
        return token.toString();
    }
}
