/*
 * Immutable serializable holder of two offsets and a scale, all fixed in the constructor.
 */
package cn.melberix.android.sketch.model;

import java.io.Serializable;

/**
 * 分享图编辑的位移与缩放，再次进入编辑时作为 offsetX、offsetY、zoomScale 传回
 */
public class ShareBitmapEditInfo implements Serializable {
    private final float offsetX;
    private final float offsetY;
    private final float scale;

    public ShareBitmapEditInfo(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }
}
