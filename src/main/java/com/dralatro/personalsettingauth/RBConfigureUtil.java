/*
 * Holds the SDK's shared configuration in static fields and gives helpers that the auth screens
 * and network layer call. initRBAuthConfig must run first. It stores the app credentials, fills
 * the intent-extra keys, runs the encrypt setup in RBCommonUtil and points USER_URL at the release
 * URL. UserNetwork reads USER_URL and the credential fields when it builds a client or signs a
 * request. The class also has an MD5 hex helper, a reversible number-token string encoding, a
 * serial-number lookup through a content provider, and a device check that picks ink-screen
 * layouts.
 */
package com.dralatro.personalsettingauth;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.melberix.lunar.hook.PrivacyProxyResolver;
import com.dralatro.personalsettingauth.util.RBCommonUtil;
import com.dralatro.personalsettingauth.util.SystemPropertiesInvoke;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

public class RBConfigureUtil {

    /**
     * Per-app credentials stored by initRBAuthConfig and read by UserNetwork.getSn. Both become
     * empty when the app id equals _login_appid.
     */
    public static String _appid = "";
    public static String _appsec = "";

    /**
     * USER_URL is the base URL UserNetwork hands to Retrofit. initRBAuthConfig copies
     * USER_RELEASE_URL into it.
     */
    public static String USER_DEBUG_URL;
    public static String USER_RELEASE_URL;
    public static String USER_URL;

    /**
     * Credentials that UserNetwork.getLoginSn uses to sign login requests. _login_appid must be
     * non-null before initRBAuthConfig compares against it.
     */
    public static String _login_appid;
    public static String _login_appsec;

    /**
     * Intent-extra keys. They stay null until initRBAuthConfig assigns their string values.
     */
    public static String INTENT_EXTRA_NO_LOGIN_ZHUHAI_FLAG;

    public static String INTENT_EXTRA_ORG_ACCOUNT;
    public static String INTENT_EXTRA_ORG_PW;
    public static String INTENT_EXTRA_TOKEN;
    public static String INTENT_EXTRA_EXPIRE;
    public static String INTENT_EXTRA_UID;
    public static String INTENT_EXTRA_EMAIL;
    public static String INTENT_EXTRA_MOBILE;
    public static String INTENT_EXTRA_AVATAR;
    public static String INTENT_EXTRA_ERROR_NO;
    public static String INTENT_EXTRA_ERROR_MSG;
    public static String INTENT_EXTRA_CONTAIN_ERROR_VER;

    /********** 登录业务依赖相关信息 **********/

    /* 登陆页跳转标识 */
    public static String INTENT_EXTRA_SECRET_FLAG;
    /* 登陆广播接受完成通知 */
    public static String RECEIVER_LOGIN_SUCCESSED;
    public static String RECEIVER_LOGIN_FAILED;
    public static String RECEIVER_LOGIN_FAILED_ERROR_NO;
    public static String RECEIVER_LOGIN_FAILED_ERROR_MSG;
    public static String SERVICE_LOGIN_PKG;
    public static String SERVICE_LOGIN_CLASS;
    public static String ACTION_SERVICE_LOGIN;

    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so that case yields false.
        // Otherwise the network must be both available and connected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (null != info && info.isAvailable() && info.isConnected()) {
            return true;
        }
        return false;
    }

    public static String _getMd5(String pw) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text could hash differently
            // under another default.
            digest.update(pw.getBytes());
            byte[] result = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255. Values under 16 get a
                // leading zero so each byte gives exactly two hex digits: byte 10 becomes "0a",
                // and the result is always 32 lowercase characters.
                int val = result[i] & 0xff;
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable. The input then comes back unhashed.
        return pw;
    }

    /**
     * 解密
     */
    public static String decryptString(String str) {
        try {
            String result = new String();
            // StringTokenizer treats every character of the separator string as a delimiter and
            // skips empty tokens.
            StringTokenizer tokenizer =
                    new StringTokenizer(str, RBCommonUtil.ENCRYPT_CHARSET_LETTER);
            while (tokenizer.hasMoreElements()) {
                String ts = (String) tokenizer.nextElement();
                // Each token must be a decimal integer. Subtracting 27 and casting gives one char,
                // so "92" yields 'A'. A non-numeric token throws, and the method returns null.
                int temp = Integer.parseInt(ts);
                char tc = (char) (temp - 27);
                result += tc;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String encryptString(String str) {
        try {
            // Works on encoded bytes, not chars. Each byte is shifted up by 27 and written as a
            // decimal number followed by the separator: 'A' (65) becomes "92" plus the separator.
            // On any exception the result is null.
            byte[] s = str.getBytes(RBCommonUtil.ENCRYPT_CHARSET_NAME);
            String result = new String();
            for (int i = 0; i < s.length; i++) {
                int a = (int) s[i];
                a += 27;
                s[i] = (byte) a;
                String as = a + RBCommonUtil.ENCRYPT_CHARSET_LETTER;
                result += as;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化读书郎个人设置认证流程环境参数
     * @param appId 服务器提供的appId
     * @param appSec 服务器提供的秘钥
     */
    public static void initRBAuthConfig(String appId, String appSec) {
        _appid = appId;
        _appsec = appSec;

        INTENT_EXTRA_NO_LOGIN_ZHUHAI_FLAG = "rbNotLoginSendZhuHai";
        INTENT_EXTRA_ORG_ACCOUNT = "account";
        INTENT_EXTRA_ORG_PW = "pw";
        INTENT_EXTRA_TOKEN = "access_token";
        INTENT_EXTRA_EXPIRE = "access_expire";
        INTENT_EXTRA_UID = "uid";
        INTENT_EXTRA_EMAIL = "email";
        INTENT_EXTRA_MOBILE = "mobile";
        INTENT_EXTRA_AVATAR = "avatar";
        INTENT_EXTRA_ERROR_NO = "errno";
        INTENT_EXTRA_ERROR_MSG = "errmsg";

        INTENT_EXTRA_CONTAIN_ERROR_VER = "contain_error_ver";

        // Runs before the _login_appid comparison below, which needs that field non-null or equals
        // throws NullPointerException.
        RBCommonUtil.initRBAuthEncryptConfig();

        // When the caller passes the login app id itself, the per-app credentials are cleared to
        // empty strings. Signed tickets then carry no app id or secret.
        if (_login_appid.equals(_appid)) {
            _appid = "";
            _appsec = "";
        }
        // Must happen before any UserNetwork is constructed, because Retrofit captures the base
        // URL at build time.
        USER_URL = USER_RELEASE_URL;
    }

    public static String getNumber(Context context) {
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.dralatro.personal.SerialProvider/data");
            Cursor cursor = null;
            try {
                // Reads the "data" column of the first row only. A null context, a null or empty
                // cursor, a missing column (index -1 makes getString throw) or any other exception
                // all end in "".
                cursor = PrivacyProxyResolver.Proxy
                        .query(contentResolver, uri, new String[]{"data"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor on every path, including after the value has
                // been read for the return.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return "";
    }


    public static boolean isInkPortraitMachine() {
        // Both checks must pass: the model property starts with "Y38" and the ink-pad property
        // equals 1. An unset ink-pad property defaults to 0, giving false.
        return isY38() && isY38InkPort();
    }

    private static final boolean isY38() {
        String str = SystemPropertiesInvoke.get("ro.dralatro.internal.model");
        if (!TextUtils.isEmpty(str) && str.startsWith("Y38")) {
            return true;
        }
        return false;
    }

    private static final boolean isY38InkPort() {
        int value = SystemPropertiesInvoke.getInt("persist.sys.is_dralatro_y38_ink_pad", 0);
        if (value == 1) {
            return true;
        }
        return false;
    }
}
