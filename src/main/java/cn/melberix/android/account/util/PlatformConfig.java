/*
 * Static holder for the account module: the application Context, the base URL, a protocol map, and
 * the logged-in user info and auth result. The user info and auth result are cached in memory and
 * mirrored as Gson JSON in a private SharedPreferences file. They are loaded lazily on first read
 * and written by save. setContext must run before the preferences are touched. The lazy getters,
 * save, savePhoneNumber and clear all lock on the class.
 */
package cn.melberix.android.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melberix.android.account.bean.AuthResultVO;
import cn.melberix.android.account.bean.UserInfoVO;
import cn.melberix.android.account.listener.AccountFailListener;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号模块的配置与登录态：Context、账号服务地址（由应用设置），登录后的用户信息与认证信息（存 SharedPreferences）
 */
public class PlatformConfig {
    private static final String SP_NAME = "melberix_account";
    private static final Gson GSON = new Gson();
    private static Context sContext;
    private static String sBaseUrl;
    private static UserInfoVO sUserInfo;
    private static AuthResultVO sAuth;
    private static AccountFailListener sAccountFailListener;
    private static final Map<String, String> sOnekeyProtocolMap = new HashMap<>();

    public static void setContext(Context context) {
        // Keeps the application context, so an Activity passed in is not held by this static
        // field.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 账号服务的地址，如 https://account.example/ ，由应用按当前环境设置
     */
    public static void setBaseUrl(String baseUrl) {
        // Adds a trailing slash when it is missing, so "api" becomes "api/". A null URL throws.
        sBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static AccountFailListener getAccountFailListener() {
        return sAccountFailListener;
    }

    public static void setOnekeyProtocolMap(Map<String, String> map) {
        // Copies the entries into the one shared map instead of keeping the caller's map.
        // getOnekeyProtocolMap hands out that live map.
        sOnekeyProtocolMap.clear();
        sOnekeyProtocolMap.putAll(map);
    }

    public static Map<String, String> getOnekeyProtocolMap() {
        return sOnekeyProtocolMap;
    }

    private static SharedPreferences sp() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserInfoVO getUserInfo() {
        // Preferences are read only while the cache is null and a context exists. With nothing
        // stored, Gson returns null and the next call reads the file again.
        if (sUserInfo == null && sContext != null) {
            sUserInfo = GSON.fromJson(sp().getString("user_info", null), UserInfoVO.class);
        }
        return sUserInfo;
    }

    private static synchronized AuthResultVO getAuth() {
        if (sAuth == null && sContext != null) {
            sAuth = GSON.fromJson(sp().getString("auth", null), AuthResultVO.class);
        }
        return sAuth;
    }

    public static String getTokenValue() {
        AuthResultVO auth = getAuth();
        // Null when no auth result is stored or no context has been set.
        return auth == null ? null : auth.getToken();
    }

    public static String getPhoneNumber() {
        AuthResultVO auth = getAuth();
        return auth == null ? null : auth.getPhone_number();
    }

    /**
     * 登录成功、资料或手机号修改后保存；传 null 的一项保持不变
     */
    public static synchronized void save(UserInfoVO userInfo, AuthResultVO auth) {
        SharedPreferences.Editor editor = sp().edit();
        // The cache and the preferences are updated together. apply writes the file in the
        // background, while the new values can be read from memory at once.
        if (userInfo != null) {
            sUserInfo = userInfo;
            editor.putString("user_info", GSON.toJson(userInfo));
        }
        if (auth != null) {
            sAuth = auth;
            editor.putString("auth", GSON.toJson(auth));
        }
        editor.apply();
    }

    public static synchronized void savePhoneNumber(String phone) {
        AuthResultVO auth = getAuth();
        if (auth != null) {
            // Changes the cached auth object in place and saves it again. With no stored auth, the
            // number is dropped.
            auth.setPhone_number(phone);
            save(null, auth);
        }
    }

    public static synchronized void clear() {
        // The memory cache is cleared even without a context; when a context exists, every key in
        // the preferences file is removed as well.
        sUserInfo = null;
        sAuth = null;
        if (sContext != null) {
            sp().edit().clear().apply();
        }
    }
}
