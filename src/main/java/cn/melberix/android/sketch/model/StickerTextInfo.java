/*
 * Text sticker whose string is fixed at construction; color and anti-aliasing go onto the
 * inherited mPaint, and SketchControll.addText sets the text size afterward.
 */
package cn.melberix.android.sketch.model;

/**
 * 文字贴纸，文字颜色在 mPaint 上，helpRect 为文字外框
 */
public class StickerTextInfo extends BaseStickerInfo {
    private final String text;

    public StickerTextInfo(String text, int color) {
        this.text = text;
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
    }

    public String getText() {
        return text;
    }
}
