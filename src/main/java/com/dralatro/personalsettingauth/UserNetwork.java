/*
 * Builds one Retrofit client for the user service and wraps its login, user-info and
 * sub-member-login calls. Each call is signed with a timestamped ticket built from
 * RBConfigureUtil's credentials and sent asynchronously. Because the base URL and credentials are
 * read from static fields, RBConfigureUtil.initRBAuthConfig must run first.
 */
package com.dralatro.personalsettingauth;

import com.dralatro.personalsettingauth.util.RetryIntercepter;
import com.dralatro.personalsettingauth.util.converter.JsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

class UserNetwork {

    private UserService userService;

    public UserNetwork() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set. Read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(15, TimeUnit.SECONDS);

        //添加重试机制
        builder.addInterceptor(new RetryIntercepter(3));
        OkHttpClient okHttpClient = builder.build();

        // USER_URL is read once here, so changing it later does not affect this instance.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RBConfigureUtil.USER_URL)
                .client(okHttpClient)
                .addConverterFactory(JsonConverterFactory.create())
                .build();
        userService = retrofit.create(UserService.class);

    }

    //登陆


    public Call userLogin(String account, String pw, Callback<JSONObject> callback) {
        // Login has no user yet, so the ticket uses a zero uid and the MD5 of the login app id in
        // place of a token.
        String sn = getLoginSn("00000000", RBConfigureUtil._getMd5(RBConfigureUtil._login_appid));
        // The password is sent as its 32-character MD5 hex, not as entered.
        String md5 = RBConfigureUtil._getMd5(pw);
        Call call = userService.login(sn, account, md5);
        return enqueue(call, callback);
    }

    public Call getUserInfo(int uid, String token, Callback<JSONObject> callback) {
        String sn = getSn("" + uid, token);
        Call call = userService.getUserInfo(sn);
        return enqueue(call, callback);
    }

    public Call subMemberLogin(String account, String pw, String uid, String token, Callback<JSONObject> callback) {
        String sn = getSn(uid, token);
        // Unlike userLogin, pw is passed to the service as given, without hashing.
        Call call = userService.subMemberLogin(sn, account, pw);
        return enqueue(call, callback);
    }

    /**
     * Returns the same Call so callers can cancel it. The callback runs asynchronously.
     */
    private Call enqueue(Call call, Callback callback) {
        call.enqueue(callback);
        return call;
    }

    private String getSn(String uid, String token) {
        long timestamp = System.currentTimeMillis() / 1000;
        // Left-pads the uid with zeros to at least 8 characters, so uid 42 becomes "00000042".
        // Longer uids are kept whole.
        while (uid.length() < 8) {
            uid = "0" + uid;
        }
        // The ticket joins the padded uid, the Unix time in seconds, MD5(timestamp + app secret +
        // token) and the app id. If initRBAuthConfig cleared the app credentials, the hash uses an
        // empty secret and the ticket ends right after the hash.
        String ticket = uid + timestamp + RBConfigureUtil._getMd5(timestamp + RBConfigureUtil._appsec + token) + RBConfigureUtil._appid;
        return ticket;
    }

    private String getLoginSn(String uid, String token) {
        long timestamp = System.currentTimeMillis() / 1000;
        while (uid.length() < 8) {
            uid = "0" + uid;
        }
        // Same layout as getSn but signed with the login app secret and id instead of the per-app
        // ones.
        String ticket = uid + timestamp + RBConfigureUtil._getMd5(timestamp + RBConfigureUtil._login_appsec + token) + RBConfigureUtil._login_appid;
        return ticket;
    }
}
