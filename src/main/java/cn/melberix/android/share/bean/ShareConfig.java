/*
 * Global share settings held in static fields: the QQ and WeChat app ids and a fallback thumbnail.
 */
package cn.melberix.android.share.bean;

/**
 * 分享的全局配置，由 MelbeRixShare.Builder 写入
 */
public class ShareConfig {
    public static String QQId;
    public static String wechatId;
    /** 网络图片取不到时用的缩略图 */
    public static int defDrawableId;
}
