/*
 * Three share outcomes, each with a message; WechatManager calls them for WeChat share responses.
 */
package cn.melberix.android.share.interfaces;

/**
 * 分享结果
 */
public interface IshareResult {
    void onSuccess(String msg);

    void onFailure(String msg);

    void onCancel(String msg);
}
