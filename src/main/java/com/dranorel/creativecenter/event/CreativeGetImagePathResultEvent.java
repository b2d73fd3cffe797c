/*
 * Pairs an image result with the uid of its work so listeners can match it. Both public fields are
 * set by the constructor and stay mutable.
 */
package com.dranorel.creativecenter.event;

import com.dranorel.creativecenter.bean.CreativeGetImagePathResult;

/**
 * 作品 workUid 取到的图片（拍照、相册或画板）
 */
public class CreativeGetImagePathResultEvent {
    public String workUid;
    public CreativeGetImagePathResult result;

    public CreativeGetImagePathResultEvent(String workUid, CreativeGetImagePathResult result) {
        this.workUid = workUid;
        this.result = result;
    }
}
