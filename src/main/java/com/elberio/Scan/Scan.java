/*
 * Script methods that open a QR scanning screen and hand its result back to the script.
 * jsmethod_showScan keeps the caller's context in a static field and starts the capture activity.
 * onActivityResult reads the result string, answers that stored context once, and then clears it.
 */
package com.elberio.Scan;

import android.content.Intent;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Scan extends UZModule {
    /**
     * Because this field is static, only the latest showScan caller is answered; a second call
     * before a result arrives replaces the first.
     */
    public static UZModuleContext moduleContext;
    /** 扫描二维码请求码 */
    private int REQUEST_CODE = 1;

    public Scan(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_showScan(UZModuleContext moduleContext) {
        Scan.moduleContext = moduleContext;
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Shows a short toast and answers the script with a fixed result object.
     */
    public void jsmethod_showAlert(UZModuleContext moduleContext) {
        String str = "str : ";
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        try {
            JSONObject ret = new JSONObject();
            ret.put("result", "go die");
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    static final int ACTIVITY_REQUEST_CODE_A = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str = "";
        // Only result code 161 is handled; any other code leaves the stored context unanswered.
        if (resultCode == 161) {
            // 处理扫描结果
            String scanResult = data.getExtras().getString("qr_scan_result");
            // 得到返回值
            if (moduleContext != null) {
                str += "(2)";
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("result", scanResult);
                    str += "(3)";
                    moduleContext.success(ret, true);
                    // Cleared after answering, so a later 161 result without a new showScan call
                    // is ignored.
                    moduleContext = null;
                    str += "(4)";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
