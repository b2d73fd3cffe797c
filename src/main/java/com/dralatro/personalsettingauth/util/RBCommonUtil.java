/*
 * Character-set constants for encrypted strings, plus one method that fills RBConfigureUtil's
 * static login app id, secret and service base URL.
 */
package com.dralatro.personalsettingauth.util;

import com.dralatro.personalsettingauth.RBConfigureUtil;

public class RBCommonUtil {
    /** 加密串中各字符编码之间的分隔符 */
    public static final String ENCRYPT_CHARSET_LETTER = "x";
    public static final String ENCRYPT_CHARSET_NAME = "UTF-8";

    /**
     * 个人中心登录服务的 appId、秘钥与服务地址（占位值，由接入方替换）
     */
    public static void initRBAuthEncryptConfig() {
        // Call this before anything reads these RBConfigureUtil fields, or readers see whatever
        // those fields held before.
        RBConfigureUtil._login_appid = "YOUR_DRALATRO_LOGIN_APP_ID";
        RBConfigureUtil._login_appsec = "YOUR_DRALATRO_LOGIN_APP_SECRET";
        RBConfigureUtil.USER_RELEASE_URL = "https://personal.dralatro.example/";
    }
}
