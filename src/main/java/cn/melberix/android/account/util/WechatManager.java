/*
 * Singleton around the WeChat OpenSDK. init creates and registers the IWXAPI, auth sends a login
 * request, and onResp routes each response back. The login listeners are held for one pending
 * request and cleared before they are called. Share results go to the listener from
 * setIshareResult, which stays until clear. If init has not run, auth reports failure at once.
 */
package cn.melberix.android.account.util;

import android.content.Context;

import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.share.interfaces.IshareResult;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 API 与回调：登录授权取 code，分享结果交给 setIshareResult 设置的监听。
 * 微信的回调由 wxapi.WXEntryActivity 交给 onResp。
 */
public class WechatManager {
    /** 未安装微信或拉起微信失败 */
    public static final String ERR_OPEN_FAILED = "800034";
    private static final WechatManager INSTANCE = new WechatManager();
    private IWXAPI api;
    private IshareResult ishareResult;
    private NetSuccessResultListener<String> authSuccess;
    private NetFailResultListener authFail;

    public static WechatManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        // The application context keeps the singleton from holding an Activity; true asks the SDK
        // to check the app signature.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setIshareResult(IshareResult ishareResult) {
        this.ishareResult = ishareResult;
    }

    public void clear() {
        ishareResult = null;
        authSuccess = null;
        authFail = null;
    }

    /**
     * 拉起微信授权，成功时回调授权 code
     */
    public void auth(NetSuccessResultListener<String> success, NetFailResultListener fail) {
        // Fails synchronously with ERR_OPEN_FAILED when init has not run or WeChat is not
        // installed; no listener is stored in that case.
        if (api == null || !api.isWXAppInstalled()) {
            if (fail != null) {
                fail.onFailure(ERR_OPEN_FAILED, "您的设备尚未安装微信");
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        authSuccess = success;
        authFail = fail;
        // When the request cannot be sent, the stored listeners are dropped and the caller gets
        // ERR_OPEN_FAILED.
        if (!api.sendReq(req)) {
            authSuccess = null;
            authFail = null;
            if (fail != null) {
                fail.onFailure(ERR_OPEN_FAILED, "打开微信失败");
            }
        }
    }

    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Both login listeners are taken and cleared first, so each auth request is answered
            // at most once and a repeated response finds none.
            NetSuccessResultListener<String> success = authSuccess;
            NetFailResultListener fail = authFail;
            authSuccess = null;
            authFail = null;
            // On ERR_OK the authorization code goes to success. Any other code, or ERR_OK with no
            // success listener, goes to fail with the numeric code as a string and the SDK's error
            // text.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && success != null) {
                success.onSuccess(((SendAuth.Resp) resp).code);
            } else if (fail != null) {
                fail.onFailure(String.valueOf(resp.errCode), resp.errStr);
            }
        } else if (resp instanceof SendMessageToWX.Resp && ishareResult != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ishareResult.onSuccess("分享成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ishareResult.onCancel("分享取消");
            } else {
                ishareResult.onFailure("分享失败");
            }
        }
    }
}
