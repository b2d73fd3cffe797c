/*
 * Content for one share: the target platform plus title, text, link and image URL.
 */
package cn.melberix.android.share.interfaces;

import cn.melberix.android.share.bean.ShareMedia;

/**
 * 分享内容
 */
public interface IshareInfo {
    ShareMedia getShareMedia();

    String getShareTitle();

    String getShareText();

    String getShareLink();

    String getShareImgURL();
}
