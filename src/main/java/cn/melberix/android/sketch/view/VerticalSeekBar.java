/*
 * Vertical slider whose progress runs from 0 at the bottom to maxProgress at the top. It is drawn
 * as a track, two coloured segments split at the thumb, and a 22dp thumb bitmap. Dragging beyond
 * the touch slop moves locationY, converts it to progress and calls onProgress on listeners;
 * release calls onStop. onDraw recomputes locationY from progress, so progress drives the drawing
 * and setProgress only stores and redraws. The view is half transparent when idle and opaque while
 * touched. The thumb bitmap is recycled on detach and rebuilt on attach.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个竖直方向的进度条，可以自定义thumb，progress
 */
public class VerticalSeekBar extends View {

    /**
     * rectF is the background track; selF and unselF are the segments above and below the thumb,
     * reused on every draw.
     */
    private RectF rectF;
    private RectF selF;
    private RectF unselF;
    /**
     * 当前View的宽和高
     */
    private int width, height;
    /**
     * 整个进度条的最大值
     */
    private int maxProgress = 40;
    /**
     * 当前的进度值，默认是20
     */
    private float progress = 20;
    /**
     * thumb的高和宽
     */
    private int thumbHeight, thumbWidth;
    /**
     * The thumb to be drawn at the end of seekbar
     */
    protected Bitmap mThumb;
    private Paint paint;
    private Paint iamgePaint;

    private float downX, downY;
    /**
     * Minimum finger travel before a move counts.
     */
    int TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private int centerX; //中心点
    private int centerY; //中心点
    /**
     * Thumb centre, kept between thumbHeight/2 and height - thumbHeight/2.
     */
    private float locationY = 0; //thumb 位置 Y坐标
    private int unSelectColor ;  //底色
    private int selectColor ; //已经的背景色;
    private int traceColor ; //轨迹
    private RectF mDestRect;
    //轨迹的宽度
    private int traceWidth;
    //进度条的宽度
    private int progressWidth;
    /**
     * Listeners are notified in the order they were added.
     */
    private List<SlideChangeListener> listeners = new ArrayList<>();


    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours come from layout attributes with ARGB defaults; the track and bar widths are
        // fixed at 2dp and 6dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, 0);
        traceWidth = UiUtil.dp2px(getContext(), 2f);
        progressWidth = UiUtil.dp2px(getContext(), 6f);
        unSelectColor =  typedArray.getColor(R.styleable.VerticalSeekBar_vs_barbg, 0x1F6547A9);
        traceColor = typedArray.getColor(R.styleable.VerticalSeekBar_vs_traceColor, 0x1A000000);
        selectColor = typedArray.getColor(R.styleable.VerticalSeekBar_vs_progressbg, 0xB3947CD9);
        //用完之后回收
        typedArray.recycle();
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        iamgePaint = new Paint();
        mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_thumb);
        // The decoded thumb is scaled to 22dp square, and the original is recycled only if scaling
        // produced a new bitmap.
        Bitmap newBitmap = Bitmap.createScaledBitmap(mThumb, UiUtil.dp2px(getContext(),22f), UiUtil.dp2px(getContext(),22f), true);
        if (mThumb != newBitmap) {
            if (!mThumb.isRecycled()) {
                mThumb.recycle();
            }
            mThumb = newBitmap;
        }
        thumbHeight = mThumb.getHeight();
        thumbWidth = mThumb.getWidth();
        mDestRect = new RectF(0, 0, thumbWidth, thumbHeight);
        setAlpha(0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取当前View的宽和高
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();
        centerX = width / 2;
        centerY = height / 2;
        locationY = height / 2;
        rectF = new RectF();
        rectF.left = centerX - (progressWidth >> 1) - traceWidth;
        rectF.top = mDestRect.height() / 2f - traceWidth;
        rectF.right = centerX + (progressWidth >> 1) + traceWidth;
        rectF.bottom = height - mDestRect.height() / 2f + traceWidth;

        selF = new RectF();
        unselF = new RectF();

    }

    /**
     * 对事件进行拦截
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(1f);
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //只有位移大于最小距离才算有效
                float offY = event.getY() - downY;
                if (Math.abs(offY) > TouchSlop) {
                    locationY += offY;
                    fixLocationY();
                    // Example with height 400, thumbHeight 66 and maxProgress 40: locationY 200
                    // gives 40 - (200-33)/334*40 = 20, locationY 33 gives 40, and 367 gives 0.
                    progress = maxProgress - (locationY - (thumbHeight >> 1)) / (height - thumbHeight) * maxProgress;
                    progress = Math.max(progress, 0);
                    downY = event.getY();
                    downX = event.getX();
                    // Listeners get the progress truncated to int.
                    for (SlideChangeListener slideChangeListener : listeners) {
                        slideChangeListener.onProgress(this, (int) progress);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is treated like release: it restores idle alpha and reports the final value.
            case MotionEvent.ACTION_UP:
                setAlpha(0.5f);
                for (SlideChangeListener slideChangeListener : listeners) {
                    slideChangeListener.onStop(this, (int) progress);
                }
                break;
        }

        return true;
    }


    /**
     * 修复Y坐标，不能移动到看不见的地方
     */
    private void fixLocationY() {
        // The bounds are half a thumb from each edge, so the thumb stays fully visible.
        if (locationY <= thumbHeight >> 1) {
            locationY = (thumbHeight >> 1);
        } else if (locationY >= height - (thumbHeight >> 1)) {
            locationY = height - (thumbHeight >> 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inverse of the touch formula; with the numbers above, progress 20 gives (334*20/40)+33 =
        // 200.
        locationY = ((height - thumbHeight) * (maxProgress - progress) / maxProgress) + (thumbHeight*0.5f) ;
        float centerYY = mDestRect.height() / 2f;
        //最底层的轨迹
        paint.setColor(traceColor);
        canvas.drawRoundRect(rectF, progressWidth, progressWidth, paint);
        //上部背景
        paint.setColor(unSelectColor);
        // The part above the thumb uses unSelectColor, and the part below uses selectColor.
        selF.left = centerX - progressWidth / 2;
        selF.top = mDestRect.height() / 2f;
        selF.right = centerX + progressWidth / 2;
        selF.bottom = locationY;
        canvas.drawRoundRect(selF, progressWidth, progressWidth, paint);
        //下部的背景
        paint.setColor(selectColor);
        unselF.left = centerX - progressWidth / 2;
        unselF.top = locationY;
        unselF.right = centerX + progressWidth / 2;
        unselF.bottom = height - centerYY;
        canvas.drawRoundRect(unselF, progressWidth, progressWidth, paint);
        // Only the thumb rect's vertical bounds move; its horizontal bounds stay at 0..thumbWidth
        // from init.
        mDestRect.top = locationY - centerYY;
        mDestRect.bottom =locationY+ centerYY;
        canvas.drawBitmap(mThumb, null, mDestRect, iamgePaint);
        super.onDraw(canvas);
    }

    /**
     * 设置进度值
     */
    public void setProgress(int progress) {
        // Fills in the height when called before layout; the value is not clamped to
        // 0..maxProgress.
        if (height == 0) {
            this.height = this.getMeasuredHeight();
        }
        this.progress = progress;
        this.invalidate();
    }

    public int getProgress() {
        return (int) progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds a thumb that an earlier detach recycled, at the size measured in init.
        if (mThumb == null || mThumb.isRecycled()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_thumb);
            mThumb = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
            if (bitmap != mThumb) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles the thumb on each detach; onAttachedToWindow recreates it.
        if (mThumb != null) {
            mThumb.recycle();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 变化监听器，监听seekbar的滑动，执行结束。
     */
    public static abstract class SlideChangeListener {
        /**
         * Both callbacks are empty, so a subclass overrides only the ones it needs.
         */
        protected void onProgress(VerticalSeekBar verticalSeekBar, int progress) {

        }

        protected void onStop(VerticalSeekBar verticalSeekBar, int position) {

        }

    }


    /**
     * 添加进度改变监听
     */
    public void addOnSlideChangeListener(SlideChangeListener onSlideChangeListener) {
        // null, and listeners already present by equals, are ignored.
        if (onSlideChangeListener != null && !listeners.contains(onSlideChangeListener)) {
            listeners.add(onSlideChangeListener);
        }
    }


}
