/*
 * Static facade over the account service: each network call builds a request body, passes the
 * Flowable to request or one of its wrappers, and delivers the result to the listeners on the main
 * thread. Shared state is the lazily built service, which is rebuilt when PlatformConfig's base
 * URL changes, and sRequests, which collects running subscriptions so onDestroy can cancel them.
 * Login-type calls go through login, which saves the token and user info in PlatformConfig before
 * the success callback; later requests read that token back through the interceptor. WeChat flows
 * first obtain an authorization code, by app or by QR code, and then send it.
 */
package cn.melberix.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.melberix.android.account.bean.AuthResultVO;
import cn.melberix.android.account.bean.BindDeviceListVO;
import cn.melberix.android.account.bean.BindDeviceStatusVO;
import cn.melberix.android.account.bean.BindStatusVO;
import cn.melberix.android.account.bean.GradeInfoVO;
import cn.melberix.android.account.bean.ProtocolInfo;
import cn.melberix.android.account.bean.ProtocolsListResult;
import cn.melberix.android.account.bean.ResetPasswordVO;
import cn.melberix.android.account.bean.SilentLoginResultVO;
import cn.melberix.android.account.bean.TicketCheckoutVO;
import cn.melberix.android.account.bean.UpdateInformationVO;
import cn.melberix.android.account.bean.UserInfoVO;
import cn.melberix.android.account.bean.WechatLoginResultVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.listener.WechatCodeListener;
import cn.melberix.android.account.rx.CommonSubscriber;
import cn.melberix.android.account.util.DeviceInformationUtil;
import cn.melberix.android.account.util.PlatformConfig;
import cn.melberix.android.account.util.WechatManager;
import cn.melberix.android.onekeylogin.listener.QuickLoginListener;
import cn.melberix.android.share.MelbeRixShare;

import com.carrier.auth.CarrierAuth;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 账号客户端：登录（手机验证码、账号密码、微信、一键登录）、绑定、资料、设备、协议。
 * 服务地址由应用通过 PlatformConfig.setBaseUrl 设置；回调都在主线程。
 */
public class MelbeRixAccount {
    /**
     * Cached implementation, valid only for the URL in sServiceUrl.
     */
    private static AccountService sService;
    /**
     * Base URL that sService was built with; a mismatch forces a rebuild.
     */
    private static String sServiceUrl;
    /**
     * Holds every subscription made by request. clear() in onDestroy disposes them and leaves the
     * container usable for later requests.
     */
    private static final CompositeDisposable sRequests = new CompositeDisposable();

    /**
     * Synchronized so that two threads cannot both build a client when the URL first appears or
     * changes. Throws IllegalStateException until setBaseUrl has been called, so network calls
     * fail fast when configuration is missing.
     */
    private static synchronized AccountService service() {
        String baseUrl = PlatformConfig.getBaseUrl();
        if (baseUrl == null) {
            throw new IllegalStateException("account server not set: PlatformConfig.setBaseUrl");
        }
        // Compares against the URL of the last build. After setBaseUrl with a new value, the next
        // call builds a new client, while Flowables already created keep the old one.
        if (sService == null || !baseUrl.equals(sServiceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The interceptor runs on each request, so the device header and token are
                        // read at send time. A login or logout therefore takes effect without
                        // rebuilding the client.
                        Request.Builder builder = chain.request().newBuilder()
                                .header("X-MelbeRix-Mobile-Requested", DeviceInformationUtil.getHeader());
                        String token = PlatformConfig.getTokenValue();
                        // An authorization header already set by the caller, as in logout, is
                        // kept. Otherwise the saved token is added only when non-empty, so calls
                        // made before login go out without it.
                        if (chain.request().header("authorization") == null && !TextUtils.isEmpty(token)) {
                            builder.header("authorization", token);
                        }
                        return chain.proceed(builder.build());
                    }).build();
            // Gson converts both request bodies and replies; RxJava2CallAdapterFactory lets the
            // interface return Flowable.
            sService = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(AccountService.class);
            sServiceUrl = baseUrl;
        }
        return sService;
    }

    /**
     * Runs the network call on the io scheduler and the subscriber's callbacks on the main thread.
     * Registers the subscription in sRequests so onDestroy can cancel it.
     */
    private static <T> void request(Flowable<Response<T>> flowable, CommonSubscriber<T> subscriber) {
        sRequests.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber));
    }

    /**
     * Wraps a plain success listener and fail listener in a CommonSubscriber that adds no
     * behaviour of its own.
     */
    private static <T> void request(Flowable<Response<T>> flowable, NetSuccessResultListener<T> success, NetFailResultListener fail) {
        request(flowable, new CommonSubscriber<T>(success, fail) {
        });
    }

    /** 登录类请求：成功时先保存登录态再回调 */
    private static <T extends SilentLoginResultVO> void login(Flowable<Response<T>> flowable, NetSuccessResultListener<T> success, NetFailResultListener fail) {
        request(flowable, new CommonSubscriber<T>(success, fail) {
            @Override
            public void onSuccess(Response<T> response) {
                T vo = response.body();
                // Saves login state only when the reply carries an auth with a non-empty token;
                // any other reply leaves stored state untouched. The success listener runs
                // afterwards either way, so after a save it already sees isLogin() as true.
                if (vo != null && vo.getAuth() != null && !TextUtils.isEmpty(vo.getAuth().getToken())) {
                    PlatformConfig.save(vo.getUser_info(), vo.getAuth());
                }
                super.onSuccess(response);
            }
        });
    }

    /**
     * Builds a JSON body from alternating keys and values; for example, body("type", "bind_phone",
     * "phone_number", p) gives {type=bind_phone, phone_number=p}. The argument count must be even
     * and each key must be a String. An odd count throws ArrayIndexOutOfBoundsException at the
     * last key, a non-String key throws ClassCastException, and a repeated key keeps the later
     * value.
     */
    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Shared by every captcha request; only the type and phone fields in the body differ.
     */
    private static void sendCaptcha(Map<String, Object> body, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        request(service().sendCaptcha(body), success, fail);
    }

    // ---------- 登录态 ----------

    public static boolean isLogin() {
        // Being logged in means having a non-empty saved token; the token is not checked with the
        // server here.
        return !TextUtils.isEmpty(PlatformConfig.getTokenValue());
    }

    public static UserInfoVO getCachedUserInfo() {
        return PlatformConfig.getUserInfo();
    }

    public static String getAccountToken() {
        return PlatformConfig.getTokenValue();
    }

    public static String getPhoneNumber() {
        return PlatformConfig.getPhoneNumber();
    }

    /**
     * Clears local state only and makes no server call; logout also revokes the token on the
     * server.
     */
    public static void clearAccountCache() {
        PlatformConfig.clear();
    }

    /** 服务端注销当前 token，并清除本地登录态 */
    public static void logout(NetSuccessResultListener<Boolean> success) {
        logout(success, null);
    }

    public static void logout(NetSuccessResultListener<Boolean> success, NetFailResultListener fail) {
        // The token is read before clear() so the server can still be told which token to revoke.
        String token = PlatformConfig.getTokenValue();
        // Local state is cleared first, so the user counts as logged out even if the server call
        // fails.
        PlatformConfig.clear();
        // With no token there is nothing to revoke, so success is reported at once, synchronously
        // on the calling thread.
        if (TextUtils.isEmpty(token)) {
            if (success != null) {
                success.onSuccess(true);
            }
            return;
        }
        // 不随页面取消：登出后应用随即通知登录变化（notifyLoginEvent 调 onDestroy）
        service().logout(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Void>(null, fail) {
            @Override
            public void onSuccess(Response<Void> response) {
                if (success != null) {
                    success.onSuccess(true);
                }
            }
        });
    }

    // ---------- 生命周期 ----------

    public static void onCreate(Activity activity) {
        // Keeps the first context that was set; later activities do not replace it.
        if (PlatformConfig.getContext() == null) {
            PlatformConfig.setContext(activity);
        }
    }

    /** 客户端不持有随屏幕方向变化的界面，无需处理 */
    public static void onConfigurationChanged(Configuration newConfig) {
    }

    /** 页面销毁：取消未完成的请求和微信授权回调 */
    public static void onDestroy() {
        // Because sRequests is static, clear() disposes pending requests started from any page,
        // not just the one being destroyed.
        sRequests.clear();
        WechatManager.getInstance().clear();
    }

    /** QQ 的页面结果（分享）交给分享模块 */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MelbeRixShare.onActivityResult(requestCode, resultCode, data);
    }

    // ---------- 登录 ----------

    /** 手机号登录的验证码 */
    public static void getSilentLoginCapcha(Activity activity, String phone, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        sendCaptcha(body("type", "silent_login", "phone_number", phone), success, fail);
    }

    /** 手机号+验证码登录，未注册的号码同时注册 */
    public static void silentLogin(String phone, String captcha, List<String> agreementIds, NetSuccessResultListener<SilentLoginResultVO> success, NetFailResultListener fail) {
        // agreement_ids is sent as a JSON array.
        login(service().loginByCaptcha(body("phone_number", phone, "captcha", captcha, "agreement_ids", agreementIds)), success, fail);
    }

    public static void loginByAccount(Activity activity, String account, String password, NetSuccessResultListener<SilentLoginResultVO> success, NetFailResultListener fail) {
        login(service().loginByPassword(body("identity", account, "password", password)), success, fail);
    }

    public static void loginByWeChat(Activity activity, List<String> agreementIds, NetSuccessResultListener<WechatLoginResultVO> success) {
        loginByWeChat(activity, agreementIds, success, null);
    }

    /** 拉起微信授权，用授权码登录；账号不存在时结果带 oauth_ticket */
    public static void loginByWeChat(Activity activity, List<String> agreementIds, NetSuccessResultListener<WechatLoginResultVO> success, NetFailResultListener fail) {
        // The login request is built only when WechatManager delivers the code, so service() is
        // resolved at that later time. The fail listener is given both to WechatManager and to the
        // login request.
        WechatManager.getInstance().auth(code -> login(service().loginByWechat(body("code", code, "agreement_ids", agreementIds)), success, fail), fail);
    }

    public static void loginByWechatCode(WechatCodeListener listener, NetSuccessResultListener<WechatLoginResultVO> success) {
        loginByWechatCode(listener, success, null);
    }

    /** 微信扫码登录：二维码由微信按服务端签名生成，扫码授权后用授权码登录 */
    public static void loginByWechatCode(WechatCodeListener listener, NetSuccessResultListener<WechatLoginResultVO> success, NetFailResultListener fail) {
        // Unlike the app flow, the QR code login sends no agreement_ids.
        wechatQrcode(listener, code -> login(service().loginByWechat(body("code", code)), success, fail), fail);
    }

    /** 二维码只给最新打开的页面：先停掉上一次的扫码授权和它的回调 */
    private static void wechatQrcode(WechatCodeListener listener, NetSuccessResultListener<String> onCode, NetFailResultListener fail) {
        IDiffDevOAuth oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        // First fetches appid, scope, noncestr, timestamp and signature from the server and passes
        // them unchanged to the WeChat SDK. The QR code starts only after this succeeds; if it
        // does not, fail receives the error.
        request(service().wechatQrcodeSign(), sign -> {
            // Because the stop happens inside the success callback, an earlier QR code stays live
            // until the new signature arrives.
            oauth.removeAllListeners();
            oauth.stopAuth();
            // A key missing from the reply map is passed to auth as null.
            oauth.auth(sign.get("appid"), sign.get("scope"),
                sign.get("noncestr"), sign.get("timestamp"), sign.get("signature"), new OAuthListener() {
                    @Override
                    public void onAuthGotQrcode(String path, byte[] bytes) {
                        // Only the image bytes are forwarded; the path is dropped.
                        listener.onAuthGotQrcode(bytes);
                    }

                    // A scan by itself is not reported; the listener hears nothing more until the
                    // auth finishes.
                    @Override
                    public void onQrcodeScanned() {
                    }

                    @Override
                    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                        // The listener receives every outcome code. onCode runs only for
                        // WechatAuth_Err_OK, so a failed or cancelled auth never reaches the
                        // server.
                        listener.onAuthFinish(errCode);
                        if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
                            onCode.onSuccess(authCode);
                        }
                    }
                });
        }, fail);
    }

    /**
     * 一键登录：运营商取号成功后用其 token 登录。失败码见 QuickLoginListener，
     * 服务端拒绝时 failedCode 为服务端错误码（如设备数超限 AC3_77）
     */
    public static void openOnekeyLoginPage(Context context, List<String> agreementIds, QuickLoginListener listener) {
        // The listener receives the page state three times: (true, false) before the carrier call,
        // then (false, false) on carrier failure or (false, true) before the server login.
        listener.onAuthPageOpen(true, false);
        // The carrier callback supplies a result code, a message and a token; only CODE_OK leads
        // to a server request.
        CarrierAuth.login(context, PlatformConfig.getOnekeyProtocolMap(), (code, msg, token) -> {
            if (code != CarrierAuth.CODE_OK) {
                listener.onAuthPageOpen(false, false);
                // A carrier failure passes the carrier code in both code slots and null as the
                // server code.
                listener.loginFail(token, code, code, msg, null, null);
                return;
            }
            listener.onAuthPageOpen(false, true);
            // Goes through login, so login state is saved before loginSuccess. A server error is
            // reported as CODE_LOGIN_FAILED with 0, the server message, and the server error code
            // in the last slot.
            login(service().loginByOnekey(body("carrier_token", token, "agreement_ids", agreementIds)),
                    vo -> listener.loginSuccess(token, vo, null),
                    (failedCode, failedMsg) -> listener.loginFail(token, QuickLoginListener.CODE_LOGIN_FAILED, 0, failedMsg, null, failedCode));
        });
    }

    // ---------- 手机号 ----------

    public static void getBindPhoneCaptcha(String phone, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        sendCaptcha(body("type", "bind_phone", "phone_number", phone), success, fail);
    }

    public static void bindPhone(String phone, String captcha, NetSuccessResultListener<AuthResultVO> success, NetFailResultListener fail) {
        // Goes through savePhone so the stored phone number follows the server's reply.
        savePhone(service().bindPhone(body("phone_number", phone, "captcha", captcha)), success, fail);
    }

    /**
     * On success, stores the phone number from the returned AuthResultVO before calling the
     * listener. A reply without a body leaves the stored number unchanged.
     */
    private static void savePhone(Flowable<Response<AuthResultVO>> flowable, NetSuccessResultListener<AuthResultVO> success, NetFailResultListener fail) {
        request(flowable, new CommonSubscriber<AuthResultVO>(success, fail) {
            @Override
            public void onSuccess(Response<AuthResultVO> response) {
                if (response.body() != null) {
                    PlatformConfig.savePhoneNumber(response.body().getPhone_number());
                }
                super.onSuccess(response);
            }
        });
    }

    /** 微信新用户：给手机号发验证码，用于 activateByOauth */
    public static void bindPhoneCaptchaByOauth(String oauthTicket, String phone, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        // The oauth_ticket from the WeChat login result goes with the phone number, under the type
        // oauth_bind.
        sendCaptcha(body("type", "oauth_bind", "phone_number", phone, "oauth_ticket", oauthTicket), success, fail);
    }

    /** 微信新用户：用 oauth_ticket 和手机验证码创建账号并登录 */
    public static void activateByOauth(String oauthTicket, String captcha, NetSuccessResultListener<WechatLoginResultVO> success, NetFailResultListener fail) {
        // Uses login, so the new account's token is saved just as after any other login.
        login(service().activateByOauth(body("oauth_ticket", oauthTicket, "captcha", captcha)), success, fail);
    }

    public static void getChangePhoneNumberCaptcha(String oldPhone, String newPhone, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        // Both numbers are sent: phone_number is the new one and old_phone_number is the current
        // one.
        sendCaptcha(body("type", "change_phone", "phone_number", newPhone, "old_phone_number", oldPhone), success, fail);
    }

    public static void changeBindPhoneNumber(String newPhone, String captcha, NetSuccessResultListener<AuthResultVO> success, NetFailResultListener fail) {
        // Only the new number and its captcha are sent; the phone number in the reply replaces the
        // saved one.
        savePhone(service().changePhone(body("phone_number", newPhone, "captcha", captcha)), success, fail);
    }

    // ---------- 密码 ----------

    public static void getResetPasswordCaptcha(Activity activity, String phone, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        sendCaptcha(body("type", "reset_password", "phone_number", phone), success, fail);
    }

    /** 校验找回密码的验证码，成功结果带 ticket */
    public static void checkoutResetTicket(NetSuccessResultListener<TicketCheckoutVO> success, NetFailResultListener fail, TicketCheckoutVO vo) {
        // The vo must carry phone_number and captcha. The ticket in the reply is the value
        // ResetPasswordVO.ticket needs.
        request(service().checkoutResetTicket(vo), success, fail);
    }

    public static void resetPassword(NetSuccessResultListener<Void> success, NetFailResultListener fail, ResetPasswordVO vo) {
        // Does not touch stored login state.
        request(service().resetPassword(vo), success, fail);
    }

    // ---------- 资料 ----------

    /** 修改资料，成功后保存服务端返回的用户信息 */
    public static void changeAccountInfo(UpdateInformationVO vo, NetSuccessResultListener<UserInfoVO> success, NetFailResultListener fail) {
        request(service().changeInfo(vo), new CommonSubscriber<UserInfoVO>(success, fail) {
            @Override
            public void onSuccess(Response<UserInfoVO> response) {
                // Hands the reply's user info to PlatformConfig with a null auth before calling
                // the listener.
                PlatformConfig.save(response.body(), null);
                super.onSuccess(response);
            }
        });
    }

    public static void getPrivacyInfo(NetSuccessResultListener<AuthResultVO> success, NetFailResultListener fail) {
        // Fetches accounts/auth and returns the account's AuthResultVO: token, username, password
        // flag and phone number.
        request(service().getAuth(), success, fail);
    }

    public static void queryGradesList(NetSuccessResultListener<List<GradeInfoVO>> success, NetFailResultListener fail) {
        request(service().getGrades(), success, fail);
    }

    // ---------- 第三方绑定 ----------

    public static void checkBindStatusByOauths(NetSuccessResultListener<List<BindStatusVO>> success) {
        checkBindStatusByOauths(success, null);
    }

    public static void checkBindStatusByOauths(NetSuccessResultListener<List<BindStatusVO>> success, NetFailResultListener fail) {
        request(service().getBindStatus(), success, fail);
    }

    /** 拉起微信授权并绑定到当前账号 */
    public static void bindWechat(Activity activity, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        // The bind request carries the saved token, so a user must be logged in. The code binds
        // WeChat to that account and nothing is saved locally.
        WechatManager.getInstance().auth(code -> request(service().bindWechat(body("code", code)), success, fail), fail);
    }

    public static void bindByWechatCode(WechatCodeListener listener, NetSuccessResultListener<Void> success) {
        bindByWechatCode(listener, success, null);
    }

    /** 微信扫码绑定到当前账号 */
    public static void bindByWechatCode(WechatCodeListener listener, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        // Same QR flow as loginByWechatCode, but the code binds WeChat to the current account
        // instead of logging in.
        wechatQrcode(listener, code -> request(service().bindWechat(body("code", code)), success, fail), fail);
    }

    // ---------- 设备 ----------

    public static void findUserBindDeviceStatus(NetSuccessResultListener<BindDeviceStatusVO> success, NetFailResultListener fail) {
        request(service().getDeviceStatus(), success, fail);
    }

    public static void findAccountAppLoginDeviceList(int page, NetSuccessResultListener<BindDeviceListVO> success, NetFailResultListener fail) {
        // page is passed unchanged as the query parameter.
        request(service().getDevices(page), success, fail);
    }

    public static void removeBindDevice(String id, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        request(service().removeDevice(id), success, fail);
    }

    // ---------- 协议 ----------

    public static void getProtocolList(String appId, NetSuccessResultListener<ProtocolsListResult> success, NetFailResultListener fail) {
        request(service().getProtocols(appId), success, fail);
    }

    public static void requestNoSignProtocols(NetSuccessResultListener<List<ProtocolInfo>> success) {
        requestNoSignProtocols(success, null);
    }

    public static void requestNoSignProtocols(NetSuccessResultListener<List<ProtocolInfo>> success, NetFailResultListener fail) {
        request(service().getUnsignedProtocols(), success, fail);
    }

    public static void signProtocols(List<String> protocolIds, NetSuccessResultListener<Void> success, NetFailResultListener fail) {
        // protocol_ids is sent as a JSON array, for example the ids returned by
        // requestNoSignProtocols.
        request(service().signProtocols(body("protocol_ids", protocolIds)), success, fail);
    }
}
