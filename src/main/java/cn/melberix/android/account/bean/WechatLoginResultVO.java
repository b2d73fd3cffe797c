/*
 * Adds oauth_ticket to the login reply; it is passed on to bindPhoneCaptchaByOauth and
 * activateByOauth.
 */
package cn.melberix.android.account.bean;

/**
 * 微信登录结果：账号不存在时带 oauth_ticket，用于绑定手机号激活
 */
public class WechatLoginResultVO extends SilentLoginResultVO {
    private String oauth_ticket;

    public String getOauth_ticket() {
        return oauth_ticket;
    }
}
