/*
 * Holds a card's type, cover URL, name, mtime, uuid, block and entity counts, and upload and
 * download state behind plain accessors. equals(CardVO) compares two cards field by field, and
 * copyCard builds a new card from this one. A copy carries every field that equals looks at, so
 * copyCard().equals(this) holds.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * Work vo
 */
public class CardVO implements Serializable {

    private int type;
    private String coverUrl;
    private String name;
    private String mtime;
    private String uuid;
    /**
     * Both counts start at 0 and must match exactly in equals.
     */
    private int blockCount;
    private int entityCount;

    private boolean hasUploaded;//是否上传
    private String downloadStatus;//下载状态
    private String uploadStatus;//上传状态

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public int getEntityCount() {
        return entityCount;
    }

    public void setEntityCount(int entityCount) {
        this.entityCount = entityCount;
    }

    public boolean isHasUploaded() {
        return hasUploaded;
    }

    public void setHasUploaded(boolean hasUploaded) {
        this.hasUploaded = hasUploaded;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    /**
     * 用于检测不同得卡片是否一致(id一般保证不等)
     *
     * @param newCard 新得卡片
     * @return 是否相等
     */
    public boolean equals(CardVO newCard) {
        // Takes CardVO rather than Object, so it overloads Object.equals instead of replacing it,
        // and List.contains, HashMap and similar calls still compare by identity. Checks stop at
        // the first mismatch, and a null newCard throws NullPointerException on this line.
        if (!Objects.equals(this.getUuid(), newCard.getUuid())) return false;
        if (!Objects.equals(this.getName(), newCard.getName())) return false;
        // Primitives compare with !=, so a card with blockCount 3 tested against one with 4
        // returns false before any status string is read.
        if (this.getBlockCount() != newCard.getBlockCount()) return false;
        if (this.getEntityCount() != newCard.getEntityCount()) return false;
        if (this.isHasUploaded() != newCard.isHasUploaded()) return false;
        // A null uuid, name, downloadStatus, uploadStatus or coverUrl on either side
        // matches only another null.
        if (!Objects.equals(this.getDownloadStatus(), newCard.getDownloadStatus())) return false;
        if (!Objects.equals(this.getUploadStatus(), newCard.getUploadStatus())) return false;
        if (this.getType() != newCard.getType()) return false;
        if (!Objects.equals(this.getCoverUrl(), newCard.getCoverUrl())) return false;
        // mtime is never compared, so cards that differ only in mtime count as equal.
        return true;
    }

    /**
     * Sets every field that equals checks but not mtime, which stays null in the copy; the string
     * fields share references with this card, and strings are immutable.
     */
    public CardVO copyCard() {
        CardVO newCard = new CardVO();
        newCard.setType(this.getType());
        newCard.setUuid(this.getUuid());
        newCard.setName(this.getName());
        newCard.setBlockCount(this.getBlockCount());
        newCard.setEntityCount(this.getEntityCount());
        newCard.setHasUploaded(this.isHasUploaded());
        newCard.setCoverUrl(this.getCoverUrl());
        newCard.setUploadStatus(this.getUploadStatus());
        newCard.setDownloadStatus(this.getDownloadStatus());
        return newCard;
    }
}
