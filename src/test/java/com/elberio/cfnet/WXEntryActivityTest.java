/*
 * Plays WeChat against WXEntryActivity under Robolectric and checks what the screen passes on to
 * the app. respond hands a response to a newly set-up screen, requires that screen to finish, and
 * returns the newest broadcast the application sent. The tests then read the extras errCode, type,
 * code, msg and extMsg from that broadcast. The request test first stores a collecting callback in
 * the static UzWx.miniToApp, so the screen's answer to the waiting script can be inspected; that
 * field stays set after the test.
 */
package com.elberio.cfnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elberio.CFnet.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screen that WeChat opens with its requests and responses (WeChat plays itself here). */
public class WXEntryActivityTest extends AppHost {

    /** WeChat answers the screen; the broadcast that the app's receivers get. */
    static Intent respond(BaseResp resp) {
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        screen.onResp(resp);
        assertTrue(screen.isFinishing());
        // Recorded broadcasts pile up, so the last one belongs to this response: the second
        // respond call reads the mini program broadcast, not the auth one. If the screen sent
        // none, get(-1) throws and the test fails.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void responsesAreBroadcastToTheApp() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "auth-code";
        Intent broadcast = respond(auth);
        assertEquals("com.elberio.CFnet.weixinshare", broadcast.getAction());
        // The -1 defaults make a missing extra fail the check instead of passing it.
        assertEquals(0, broadcast.getIntExtra("errCode", -1));
        assertEquals(1, broadcast.getIntExtra("type", -1));
        assertEquals("auth-code", broadcast.getStringExtra("code"));

        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        mini.errStr = "cancelled";
        mini.extMsg = "{\"page\":\"home\"}";
        broadcast = respond(mini);
        assertEquals(19, broadcast.getIntExtra("type", -1));
        assertEquals("cancelled", broadcast.getStringExtra("msg"));
        assertEquals("{\"page\":\"home\"}", broadcast.getStringExtra("extMsg"));
    }

    @Test
    public void miniProgramMessageAnswersTheWaitingScript() throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        // With a null page, only this context's params and callback are used; each answer the
        // screen gives the script lands in answers, and answers.get(0) throws if none came.
        UzWx.miniToApp = new UZModuleContext(null, new JSONObject(), answers::add);
        WXAppExtendObject app = new WXAppExtendObject();
        app.extInfo = "order=7";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(app);
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onReq(req);
        assertEquals("order=7", answers.get(0).getString("app_params"));
    }
}
