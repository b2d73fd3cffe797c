/*
 * Fail side of every MelbeRixAccount request; code is a string such as AC3_2.
 */
package cn.melberix.android.account.listener;

/**
 * 请求失败回调：服务器错误码（或本地错误码）与提示
 */
public interface NetFailResultListener {
    void onFailure(String code, String msg);
}
