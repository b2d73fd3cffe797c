/*
 * Declares the account server's endpoints as a Retrofit interface. MelbeRixAccount builds the
 * implementation against the configured base URL, and its client interceptor adds the device
 * header and, when the request has none, the saved token as authorization. Every method returns a
 * Flowable of the whole Response, so a non-2xx reply still arrives as a value whose status and
 * error body the caller can read, while network failures go to onError. Bodies are either typed
 * beans or string-keyed maps whose keys are the JSON field names.
 */
package cn.melberix.android.account;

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

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 账号服务接口。登录后的请求带 authorization 头（登录返回的 token），
 * 错误时返回非 2xx 和 {"error_code", "error_message"}
 */
interface AccountService {
    /** body: type（silent_login、bind_phone、reset_password、change_phone、oauth_bind）、phone_number，及 old_phone_number 或 oauth_ticket */
    @POST("accounts/captcha")
    Flowable<Response<Void>> sendCaptcha(@Body Map<String, Object> body);

    /** 手机号+验证码登录，新号码同时注册。body: phone_number、captcha、agreement_ids */
    @POST("accounts/login/silent")
    Flowable<Response<SilentLoginResultVO>> loginByCaptcha(@Body Map<String, Object> body);

    /** body: identity（账号或手机号）、password */
    @POST("accounts/login/password")
    Flowable<Response<SilentLoginResultVO>> loginByPassword(@Body Map<String, Object> body);

    /** 运营商一键登录。body: carrier_token、agreement_ids */
    @POST("accounts/login/onekey")
    Flowable<Response<SilentLoginResultVO>> loginByOnekey(@Body Map<String, Object> body);

    /** 微信授权码登录。body: code、agreement_ids */
    @POST("accounts/login/wechat")
    Flowable<Response<WechatLoginResultVO>> loginByWechat(@Body Map<String, Object> body);

    /** 微信扫码登录的签名：appid、scope、noncestr、timestamp、signature */
    @GET("accounts/wechat/qrcode-sign")
    Flowable<Response<Map<String, String>>> wechatQrcodeSign();

    /** 用微信登录返回的 oauth_ticket 和手机验证码创建账号。body: oauth_ticket、captcha */
    @POST("accounts/oauth/activate")
    Flowable<Response<WechatLoginResultVO>> activateByOauth(@Body Map<String, Object> body);

    /** 绑定手机号。body: phone_number、captcha */
    @POST("accounts/phone")
    Flowable<Response<AuthResultVO>> bindPhone(@Body Map<String, Object> body);

    /** 换绑手机号。body: phone_number（新号码）、captcha */
    @PATCH("accounts/phone")
    Flowable<Response<AuthResultVO>> changePhone(@Body Map<String, Object> body);

    /**
     * Fetches the current account's auth info; the token is added by the interceptor.
     */
    @GET("accounts/auth")
    Flowable<Response<AuthResultVO>> getAuth();

    /**
     * Only non-null fields of the bean are sent, because the default Gson used by the client skips
     * nulls. The reply is the updated user info.
     */
    @PATCH("accounts/info")
    Flowable<Response<UserInfoVO>> changeInfo(@Body UpdateInformationVO body);

    /**
     * Returns stages, each with its own grade list.
     */
    @GET("accounts/grades")
    Flowable<Response<List<GradeInfoVO>>> getGrades();

    /**
     * The same bean goes both ways: phone_number and captcha go out, and the reply fills ticket.
     */
    @POST("accounts/password/ticket")
    Flowable<Response<TicketCheckoutVO>> checkoutResetTicket(@Body TicketCheckoutVO body);

    /**
     * Needs the ticket from checkoutResetTicket; success has no body.
     */
    @POST("accounts/password/reset")
    Flowable<Response<Void>> resetPassword(@Body ResetPasswordVO body);

    /**
     * Returns one entry per third-party platform with its bound flag.
     */
    @GET("accounts/oauths")
    Flowable<Response<List<BindStatusVO>>> getBindStatus();

    /** body: code（微信授权码） */
    @POST("accounts/oauths/wechat")
    Flowable<Response<Void>> bindWechat(@Body Map<String, Object> body);

    /**
     * The token is passed explicitly because the caller clears the saved one before this call. The
     * interceptor leaves an existing authorization header alone.
     */
    @DELETE("accounts/token")
    Flowable<Response<Void>> logout(@Header("authorization") String token);

    @GET("accounts/devices/status")
    Flowable<Response<BindDeviceStatusVO>> getDeviceStatus();

    @GET("accounts/devices")
    Flowable<Response<BindDeviceListVO>> getDevices(@Query("page") int page);

    /**
     * The id is a device id from getDevices, placed in the URL path.
     */
    @DELETE("accounts/devices/{id}")
    Flowable<Response<Void>> removeDevice(@Path("id") String id);

    /**
     * Lists the protocols of the app named by the app_id query.
     */
    @GET("protocols")
    Flowable<Response<ProtocolsListResult>> getProtocols(@Query("app_id") String appId);

    /**
     * Returns the protocols the current account has not signed; their ids go to signProtocols.
     */
    @GET("protocols/unsigned")
    Flowable<Response<List<ProtocolInfo>>> getUnsignedProtocols();

    /** body: protocol_ids */
    @POST("protocols/signed")
    Flowable<Response<Void>> signProtocols(@Body Map<String, Object> body);
}
