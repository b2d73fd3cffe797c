/*
 * The four share targets that IshareInfo.getShareMedia can name.
 */
package cn.melberix.android.share.bean;

/**
 * 分享平台：微信好友、微信朋友圈、QQ、QQ空间
 */
public enum ShareMedia {
    WECHAT, WECHATCIRCLE, QQ, QQZONE
}
