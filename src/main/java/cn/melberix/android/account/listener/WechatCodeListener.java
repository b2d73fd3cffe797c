/*
 * MelbeRixAccount passes it the QR image bytes and then the final OAuthErrCode of the scan.
 */
package cn.melberix.android.account.listener;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

/**
 * 微信扫码登录：拿到二维码图片，授权结束
 */
public interface WechatCodeListener {
    void onAuthGotQrcode(byte[] bytes);

    void onAuthFinish(OAuthErrCode errCode);
}
