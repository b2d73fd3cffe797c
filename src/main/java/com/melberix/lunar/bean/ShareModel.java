/*
 * Content for a web share, handed to the share library through IshareInfo. contentType is fixed at
 * construction; every other field is set through setters. The library-facing getters map onto
 * fields: getShareTitle returns title, getShareLink returns copyLink and getShareImgURL returns
 * imgUrl. getShareText chooses its text from shareMedia, so setShareMedia must be called first;
 * otherwise shareMedia stays null and the moments text is never picked.
 */
package com.melberix.lunar.bean;

import android.graphics.Bitmap;

import java.util.List;

import cn.melberix.android.share.bean.ShareMedia;
import cn.melberix.android.share.interfaces.IshareInfo;

/**
 * 网页分享的内容：标题（微信朋友圈可用 titleWX）、描述（朋友圈用 descriptionMoment）、链接、图片与分享渠道。
 * contentType 区分分享类型（如 2 网页链接）。
 */
public class ShareModel implements IshareInfo {
    private final int contentType;
    private ShareMedia shareMedia;
    private String title;
    private String titleWX;
    private String description;
    private String descriptionMoment;
    private String copyLink;
    private String imgUrl;
    private List<String> imgUrls;
    private Bitmap bitmap;

    public ShareModel(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    @Override
    public ShareMedia getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(ShareMedia shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 微信分享用的标题，未单独设置时同 title */
    public String getTitleWX() {
        // Only null falls back. For example, a null titleWX with title "Lesson 3" gives "Lesson
        // 3", but an empty-string titleWX is returned as is.
        return titleWX != null ? titleWX : title;
    }

    public void setTitleWX(String titleWX) {
        this.titleWX = titleWX;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionMoment() {
        return descriptionMoment;
    }

    public void setDescriptionMoment(String descriptionMoment) {
        this.descriptionMoment = descriptionMoment;
    }

    public String getCopyLink() {
        return copyLink;
    }

    public void setCopyLink(String copyLink) {
        this.copyLink = copyLink;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String getShareTitle() {
        // Returns title, not getTitleWX, so a separate WeChat title never reaches the library
        // through this getter.
        return title;
    }

    /** 分享到朋友圈时优先用 descriptionMoment */
    @Override
    public String getShareText() {
        // Both conditions must hold. A WECHATCIRCLE share without descriptionMoment, and a share
        // to any other medium, get description, which may itself be null.
        if (shareMedia == ShareMedia.WECHATCIRCLE && descriptionMoment != null) {
            return descriptionMoment;
        }
        return description;
    }

    @Override
    public String getShareLink() {
        return copyLink;
    }

    @Override
    public String getShareImgURL() {
        return imgUrl;
    }
}
