/*
 * Base state for a sticker on the canvas: its bounds, paint, rotation, owning IPaint and whether
 * it is being drawn. calculateCopyDiff gives the x and y offset for a copy. It keeps one direction
 * flag per axis between calls and flips a flag when the next step would leave the canvas.
 */
package cn.melberix.android.sketch.model;

import android.graphics.Paint;
import android.graphics.RectF;

import cn.melberix.android.sketch.view.paint.IPaint;

public class BaseStickerInfo {
    /**
     * Main bounds of the sticker; text stickers use helpRect instead when placing copies.
     */
    RectF rectF=new RectF();//base all   context
    Paint mPaint=new Paint();
    RectF helpRect=new RectF();//helpRect
    float mRotateAngle = 0.0f;
    int layoutX = 100;
    int layoutY = 100;
    private IPaint iPaint;
    protected float cavasRotate=0.0f;//画布旋转角度
    //控制复制文本框前后的偏移方向 正数右 负数左
    protected boolean horizontalAdd=true;
    //控制复制文本框前后的偏移方向 正数下 负数上
    protected boolean vericaleAdd=true;

    protected boolean isDrawing=true;

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }
    /**
     * Java's % keeps the sign, so -90 stays -90 and 450 becomes 90.
     */
    public float getCavasRotate() {
        return cavasRotate%360;
    }

    public void setCavasRotate(float cavasRotate) {
        this.cavasRotate = cavasRotate;
    }

    public RectF getRectF() {
        return rectF;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public RectF getHelpRect() {
        return helpRect;
    }

    public float getmRotateAngle() {
        return mRotateAngle;
    }

    public void setmRotateAngle(float mRotateAngle) {
        this.mRotateAngle = mRotateAngle;
    }

    public void setiPaint(IPaint iPaint) {
        this.iPaint=iPaint;
    }

    public IPaint getiPaint() {
        return iPaint;
    }

    public boolean isDrawing() {
        return isDrawing;
    }

    public void setDrawing(boolean drawing) {
        isDrawing = drawing;
    }

    /**
     * 计算复制文本前后偏移量
     */
    protected int[] calculateCopyDiff(){
        int[] diffs={0,0};
        // Needs iPaint to be set first, because both the canvas rect and the step size come
        // through its SketchControll.
        RectF canvasRect = getiPaint().getSketchControll().getRectHelper().getCanvasRect();
        // The step per axis is the unscaled size for 18, and two steps of room are required on the
        // side being moved toward.
        int unScaledSize = getiPaint().getSketchControll().getUnScaledSize(18);
        RectF infoRect = rectF;
        float right = infoRect.right;
        float left = infoRect.left;
        float top = infoRect.top;
        float bottom = infoRect.bottom;

        if (this instanceof StickerTextInfo){
            infoRect=helpRect;
            right=infoRect.right;
            left=infoRect.left;
            top=infoRect.top;
            bottom=infoRect.bottom;
        }
        // 一侧空间不足时切换偏移方向
        if (horizontalAdd){
            horizontalAdd=right+unScaledSize+unScaledSize<=canvasRect.right;
        }else {
            horizontalAdd=left-unScaledSize-unScaledSize<=canvasRect.left;
        }
        if (vericaleAdd){
            vericaleAdd=bottom+unScaledSize+unScaledSize<=canvasRect.bottom;
        }else {
            vericaleAdd=top-unScaledSize-unScaledSize<=canvasRect.top;
        }
        diffs[0]=horizontalAdd?unScaledSize:-unScaledSize;
        diffs[1]=vericaleAdd?unScaledSize:-unScaledSize;
        return diffs;
    }

    protected void setHorizontalAdd(boolean horizontalAdd) {
        this.horizontalAdd = horizontalAdd;
    }

    protected void setVericaleAdd(boolean vericaleAdd) {
        this.vericaleAdd = vericaleAdd;
    }
}
