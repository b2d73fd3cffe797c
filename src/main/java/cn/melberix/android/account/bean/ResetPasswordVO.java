/*
 * Sent as is; ticket comes from the checkoutResetTicket reply.
 */
package cn.melberix.android.account.bean;

/**
 * 用 ticket 重置密码
 */
public class ResetPasswordVO {
    public String ticket;
    public String password;
    public String confirm_password;
}
