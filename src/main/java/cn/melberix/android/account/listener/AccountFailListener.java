/*
 * Single callback receiving an error code and message, the same shape as NetFailResultListener.
 */
package cn.melberix.android.account.listener;

/**
 * 账号失效（AC3_79）的全局回调
 */
public interface AccountFailListener {
    void onAccountFail(String code, String msg);
}
