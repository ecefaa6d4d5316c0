/*
 * The WeChat SDK delivers intents to this activity and calls back onReq or onResp. onReq passes
 * the extInfo of an app-extend message to the script context held in UzWx.miniToApp, if one is
 * set. onResp packs the response fields into a broadcast under the action "<package>.weixinshare",
 * so a receiver registered for that action gets them. onNewIntent reuses the API object built in
 * onCreate, so onCreate must run first.
 */
package com.elberio.CFnet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

/**
 * Receives WeChat SDK requests and responses. Responses are forwarded as a broadcast; the activity
 * closes after each request or response.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate with the app id from Util; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appid = Util.getAppId(getApplicationContext());
        this.api = WXAPIFactory.createWXAPI(this, appid, false);
        this.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // started the activity.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq == null) {
            return;
        }
        // The casts throw if the request is not a ShowMessageFromWX.Req or its media is not a
        // WXAppExtendObject. The empty catch drops such requests, and finish still runs.
        try {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
            if (req != null) {
                WXMediaMessage wxMsg = req.message;
                WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                String content = obj.extInfo;
                JSONObject ret = new JSONObject();
                ret.put("app_params", content);
                if (UzWx.miniToApp != null) {
                    UzWx.miniToApp.success(ret, false);
                }
            }
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent();
        intent.putExtra("errCode", baseResp.errCode);
        intent.putExtra("type", baseResp.getType());
        intent.putExtra("msg", baseResp.errStr);
        // A sign-in response is cast to SendAuth.Resp to add the auth code, and a mini-program launch
        // adds the extMsg. Other types carry only errCode, type and msg.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) baseResp).code;
            intent.putExtra("code", code);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            intent.putExtra("extMsg", extMsg);
        }
        intent.setAction(getPackageName() + ".weixinshare");
        // setPackage limits delivery of the broadcast to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // The switch only logs; the broadcast has already gone out for every error code.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        finish();
    }
}
