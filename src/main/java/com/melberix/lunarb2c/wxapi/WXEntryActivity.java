/*
 * Passes every intent it receives, at creation and on reuse, to the WeChat API's handleIntent with
 * itself as the handler. Responses go to WechatManager.onResp, and the page closes after any
 * request, any response or any intent that is not handled.
 */
package com.melberix.lunarb2c.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.melberix.android.account.util.WechatManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页（微信按 包名.wxapi.WXEntryActivity 启动）：授权与分享结果交给 WechatManager
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // With no API instance, or an intent it does not handle, no callback will follow, so the
        // page closes.
        if (WechatManager.getInstance().getApi() == null || !WechatManager.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatManager.getInstance().onResp(resp);
        finish();
    }
}
