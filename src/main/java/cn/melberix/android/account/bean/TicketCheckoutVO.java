/*
 * The fields are public, so callers set phone_number and captcha directly.
 */
package cn.melberix.android.account.bean;

/**
 * 找回密码：提交手机号和验证码，校验通过后带回重置密码用的 ticket
 */
public class TicketCheckoutVO {
    public String phone_number;
    public String captcha;
    public String ticket;
}
