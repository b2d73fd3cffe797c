// Plain stand-in for a host that can't run here: the WeChat app's sign-in and WeChat's OAuth server. The
// served WeChat open SDK hands the app's SendAuth request to the WeChat app by an intent; no WeChat runs
// here, so no answer comes unless a test's own call has WeChat's user agree (signIn): then WeChat answers
// as it does, a SendAuth.Resp with a fresh one-time code for that WeChat user, sent through the SDK's
// channel to the requesting app's wxapi.WXEntryActivity. The app's backend turns the code into the WeChat
// user (openidOf), as it asks WeChat's server.
package com.wechat.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatAuth {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private WeChatAuth() {
    }

    /** WeChat's user [openid] agrees to the sign-in [request] (the intent the SDK started): the answer goes back to the app. */
    public static void signIn(Context context, Intent request, String openid) {
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.code = issue(openid);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = "weixin://sendresp";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(context, args);
    }

    /** WeChat's server: a fresh one-time code for its user [openid] (the app sign-in's answer, or a QR code agreed to: WeChatQrHost). */
    static String issue(String openid) {
        String code = UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, openid);
        return code;
    }

    /** WeChat's server: the user a code was issued for, once; null for a code it did not issue. */
    public static String openidOf(String code) {
        return code == null ? null : CODES.remove(code);
    }
}
