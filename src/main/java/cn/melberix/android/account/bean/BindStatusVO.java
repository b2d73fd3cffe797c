/*
 * One element of the getBindStatus list; a missing is_bound key reads as false.
 */
package cn.melberix.android.account.bean;

/**
 * 第三方账号绑定状态，name 如 "wechat"
 */
public class BindStatusVO {
    private String name;
    private boolean is_bound;

    public String getName() {
        return name;
    }

    public boolean isIs_bound() {
        return is_bound;
    }
}
