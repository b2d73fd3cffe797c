/*
 * Angle dial: a ring with tick marks every 15 degrees, labels at the top and bottom, the current
 * angle in the centre and a round thumb on the ring. onSizeChanged derives the centre, the ring
 * radius and a touch band around the ring. A touch that goes down inside that band starts a drag
 * in which each move turns the touch position into an angle, stores it as progress, notifies the
 * listener and redraws. The angle is 0 at the right, positive above the centre and negative below,
 * within -180 to 180. Drawing helpers turn angles into points measured clockwise from the positive
 * x axis, matching screen y pointing down.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.utils.CreativeScreenUtils;

/**
 * 角度进度条
 */
public class CmAngularView extends View {

    /**
     * 当前进度
     */
    private int progress = 90;
    /**
     * 是否从圆圈开始拖动
     */
    private boolean downOnArc = false;
    /**
     * 画笔
     */
    private Paint paint = new Paint();
    /**
     * 刻度画笔
     */
    private Paint mPaintScale;
    /**
     * 提示文字
     */
    private Paint mPaintScaleText;
    /**
     * 圆环的颜色
     */
    private int roundColor = Color.parseColor("#80221D4E");
    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor = Color.parseColor("#80221D4E");
    /**
     * 角度文字的颜色
     */
    private int textColor = Color.parseColor("#B3FFFFFF");
    /**
     * Receives progress on each drag step and once more when the gesture ends.
     */
    private OnProgressChangeListener changeListener;
    /**
     * 里圆的半径
     */
    private int radius;

    //可拖动区域的最小半径
    private int minValidateTouchArcRadius;
    //可拖动区域的最大半径
    private int maxValidateTouchArcRadius;

    /**
     * 圆环的宽度
     */
    private float roundWidth;
    /**
     * 角度文字字号大小
     **/
    private float textSize = 30;
    /**
     * 圆环的粗细
     */
    private float pointWidth = 2;

    //外圈
    private int ringWidth = CreativeScreenUtils.dp2px(getContext(), 26f);
    /**
     * Field initializers run after the View constructor has stored the context, so getContext() is
     * usable here.
     */
    private int DP_2 = CreativeScreenUtils.dp2px(getContext(), 2f);
    private int DP_5 = CreativeScreenUtils.dp2px(getContext(), 5f);
    private int DP_1 = CreativeScreenUtils.dp2px(getContext(), 1f);

    private int centerX;
    private int centerY;

    private int bigFontSize = CreativeScreenUtils.sp2px(getContext(), 20);
    private int smallFontSize = CreativeScreenUtils.sp2px(getContext(), 12);


    // 拖动点的 drawable，用于计算拖动区域
    private Drawable mDragPressDrawable;
    /**
     * Half the thumb drawable's height; it adds margin around the ring in onSizeChanged and sets
     * the thickness of the touch band.
     */
    private int paddingOuterThumb;
    private Rect mRectScaleText;
    // 拖动点画笔
    private Paint ringPaint;

    public CmAngularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mDragPressDrawable = getResources().getDrawable(R.drawable.creative_ring_dot);

        // Only the drawable's size is used, to derive paddingOuterThumb.
        final int halfHeight = mDragPressDrawable.getIntrinsicHeight() / 2;
        final int halfWidth = mDragPressDrawable.getIntrinsicWidth() / 2;
        // 设置边界范围，中心作为原点
        mDragPressDrawable.setBounds(-halfWidth, -halfHeight, +halfWidth, +halfHeight);
        paddingOuterThumb = halfHeight;
        // The ring is the 26 dp track plus 2 dp on each side.
        roundWidth = ringWidth + 2 * DP_2;

        // 刻度
        mPaintScale = new Paint();
        mPaintScale.setAntiAlias(true);
        mPaintScale.setColor(Color.WHITE);
        mPaintScale.setStyle(Paint.Style.STROKE);
        mPaintScale.setStrokeWidth(DP_1);
        // 设置画笔的形状为圆
        mPaintScale.setStrokeCap(Paint.Cap.ROUND);

        mPaintScaleText = new Paint();
        mPaintScaleText.setAntiAlias(true);
        mPaintScaleText.setColor(textColor);

        mRectScaleText = new Rect();

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#FF753DB1"));
        ringPaint.setAntiAlias(true);
        // Black shadow with no offset, blurred a little past half the thumb's diameter.
        ringPaint.setShadowLayer(ringWidth / 2 + DP_1, 0f, 0f, Color.parseColor("#000000"));
    }

    public CmAngularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // 画每隔90度的刻度
        for (int i = 0; i <= 4; i++) {
            // i runs 0 to 4, giving 270, 360, 450, 540 and 630: top, right, bottom, left and top
            // again. Values over 360 fall into getCoordinatePoint's last branch, whose cos and sin
            // still give the right point; 450 maps to the bottom.
            float angle = 270 + 90 * i;
            // 内线起点
            float[] startPoint = getCoordinatePoint((int) (radius + roundWidth / 2.0f + DP_2), angle);
            // 外线终点
            float[] endPoint = getCoordinatePoint((int) (radius + roundWidth / 2.0f + DP_2 + DP_5), angle);

            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], mPaintScale);

            mPaintScaleText.setTextSize(smallFontSize);
            mPaintScaleText.setTextAlign(Paint.Align.CENTER);
            // Only i 0 and 2 draw their label, so "90°" appears at the top and "-90°" at the
            // bottom; the other labels are measured but not drawn.
            String text = i == 0 ? "90°" : "-90°";
            mPaintScaleText.getTextBounds(text, 0, text.length(), mRectScaleText);
            //当前内文字
            float[] textPoint = getCoordinatePoint((int) (radius + roundWidth / 2.0f + DP_2 + DP_5 + DP_2 + DP_2), angle);
            // 只在顶部和底部的刻度处显示文字
            if (i == 0) {
                canvas.drawText(text, textPoint[0], textPoint[1], mPaintScaleText);
            } else if (i == 2) {
                // The bottom label is pushed down by its own height so it sits below its tick; the
                // top label's baseline already leaves the text above its tick.
                canvas.drawText(text, textPoint[0], textPoint[1] + mRectScaleText.height(), mPaintScaleText);
            }
        }

        // 画每隔15度的小刻度
        mPaintScale.setStrokeWidth(DP_1);


        for (int i = 0; i < 24; i++) {
            // Multiples of 6 are the 90-degree positions drawn by the first loop, which leaves 20
            // small ticks.
            if (i % 6 == 0) {
                continue;
            }
            // Each small tick runs from 3 dp to 6 dp past the ring's outer edge, against 2 dp to 7
            // dp for the large ticks, so it comes out shorter.
            float angle = 270 + 15f * i;
            // 内线起点
            float[] startPoint = getCoordinatePoint((int) (radius + roundWidth / 2.0f + DP_1 + DP_2), angle);
            // 外线终点
            float[] endPoint = getCoordinatePoint((int) (radius + roundWidth / 2.0f + DP_1 + DP_5), angle);

            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], mPaintScale);
        }

        // 画最外面的大圆环
        paint.setColor(roundColor);
        // 设置空心
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on radius, so the ring spans radius ± roundWidth / 2.
        paint.setStrokeWidth(roundWidth);
        //设置抗锯齿
        paint.setAntiAlias(true);
        //画出圆环
        canvas.drawCircle(centerX, centerY, radius, paint);

        //画文字效果
        mPaintScaleText.setTextSize(bigFontSize);
        mPaintScaleText.setTextAlign(Paint.Align.LEFT);
        String text = getTimeText(progress);
        float textWidth = mPaintScaleText.measureText(text);
        // The text is centred horizontally by its measured width; the baseline moves down by half
        // of the fixed textSize field, not of bigFontSize.
        canvas.drawText(text, centerX - textWidth / 2.0f, centerY + textSize / 2.0f, mPaintScaleText);

        paint.setStrokeWidth(pointWidth);

        // The thumb angle is -progress because the helper measures clockwise with y down, so
        // progress 90 gives -90, the top. Java's % keeps the sign, so negative angles stay in the
        // first branch, whose plain cos and sin handle them.
        PointF endPoint = calcArcEndPointXY(centerX, centerY, radius, -progress, 0f);
        // 画拖动点
        canvas.drawCircle(endPoint.x, endPoint.y, ringWidth / 2, ringPaint);

    }

    /**
     * @param length 半径
     * @param angle  角度
     * @return float[] float[0]  横坐标
     * float[1]  纵坐标
     */
    public float[] getCoordinatePoint(int length, float angle) {
        // Each quadrant branch reduces the angle to an acute one and applies the signs by hand,
        // giving the same point as centre + length·(cos, sin). Example: 270 gives (centerX,
        // centerY - length), the top.
        float[] point = new float[2];
        double arcAngle = Math.toRadians(angle);
        if (angle < 90) {
            point[0] = (float) (centerX + length * Math.cos(arcAngle));
            point[1] = (float) (centerY + length * Math.sin(arcAngle));
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + length;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (centerX - length * Math.cos(arcAngle));
            point[1] = (float) (centerY + length * Math.sin(arcAngle));
        } else if (angle == 180) {
            point[0] = centerX - length;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (centerX - length * Math.cos(arcAngle));
            point[1] = (float) (centerY - length * Math.sin(arcAngle));
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - length;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (centerX + length * Math.cos(arcAngle));
            point[1] = (float) (centerY - length * Math.sin(arcAngle));
        }
        return point;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down inside the band and moves during a drag count as handled; everything else is
        // also passed to the View's default handling.
        boolean handled = false;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down on the ring moves the thumb straight to the touch point.
                if (isTouchArc(x, y)) {
                    downOnArc = true;
                    updateArc(x, y);
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnArc) {
                    updateArc(x, y);
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every up or cancel clears the drag flag and reports the current progress as
                // final, whether or not the gesture began on the ring.
                downOnArc = false;
                invalidate();
                if (changeListener != null) {
                    changeListener.onProgressChangeEnd(progress); //通知进度改变了
                }
                break;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // Example: a 400x400 view with roundWidth 60 and paddingOuterThumb 20 gives rawRadius 200
        // - 30 - 20 = 150, a radius of 130 after the fixed 20 px inset, and a touch band from 100
        // to 160.
        int rawRadius = (int) (Math.min(w / 2, h / 2) - roundWidth / 2.0f - paddingOuterThumb);
        this.radius = rawRadius - 20;
        minValidateTouchArcRadius = (int) (radius - 1.5f * paddingOuterThumb);
        maxValidateTouchArcRadius = (int) (radius + 1.5f * paddingOuterThumb);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateArc(int x, int y) {
        // atan2 gives radians with y pointing down; multiplying by -180 / PI turns them into
        // degrees with up positive: right 0, top 90, bottom -90, left -180. The int cast truncates
        // toward zero.
        progress = (int) (Math.atan2(y - getHeight() / 2, x - getWidth() / 2) / Math.PI * -180);
        if (changeListener != null) {
            changeListener.onProgressChange(progress); //通知进度改变了
        }
        invalidate();
    }

    private boolean isTouchArc(int x, int y) {
        double touchRadius = getTouchRadius(x, y);
        return touchRadius >= minValidateTouchArcRadius &&
                touchRadius <= maxValidateTouchArcRadius;
    }

    private double getTouchRadius(int x, int y) {
        // Measures the distance from the view centre with getWidth and getHeight rather than
        // centerX and centerY; both agree once onSizeChanged has run.
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
    }

    private String getTimeText(int value) {
        return value + "°";
    }

    /**
     * 获取进度条的progress
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度条的progress
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Being synchronized and redrawing through postInvalidate lets this be called off the UI
        // thread.
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 获取进度条圆环颜色
     */
    public int getCricleColor() {
        return roundColor;
    }

    /**
     * 设置进度条圆环颜色
     */
    public void setCricleColor(int cricleColor) {
        // The new color shows on the next redraw.
        this.roundColor = cricleColor;
    }

    /**
     * 获取进度条圆环进度颜色
     */
    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    /**
     * 设置进度条圆环进度颜色
     */
    public void setCricleProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }


    /**
     * 获取进度条的宽度
     */
    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * 设置圆环的宽度
     */
    public void setRoundWidth(float roundWidth) {
        // roundWidth also feeds the tick and label radii in onDraw, but radius and the touch band
        // are recomputed only in onSizeChanged.
        this.roundWidth = roundWidth;
    }


    public interface OnProgressChangeListener {
        void onProgressChange(int progress);

        void onProgressChangeEnd(int progress);
    }

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Uses the same clockwise-from-positive-x convention as getCoordinatePoint, but is static,
     * takes an explicit centre and returns a PointF. Example: centre (100, 100), radius 50 and
     * angle 90 give (100, 150), below the centre.
     */
    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
        float x = cirX;
        float y = cirY;

        // 将角度转换为弧度
        float arcAngle = (float) (Math.PI * cirAngle / 180.0);
        if (cirAngle < 90) {
            x += (float) Math.cos(arcAngle) * radius;
            y += (float) Math.sin(arcAngle) * radius;
        } else if (cirAngle == 90) {
            y += radius;
        } else if (cirAngle > 90 && cirAngle < 180) {
            arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
            x -= (float) Math.cos(arcAngle) * radius;
            y += (float) Math.sin(arcAngle) * radius;
        } else if (cirAngle == 180) {
            x -= radius;
        } else if (cirAngle > 180 && cirAngle < 270) {
            arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
            x -= (float) Math.cos(arcAngle) * radius;
            y -= (float) Math.sin(arcAngle) * radius;
        } else if (cirAngle == 270) {
            y -= radius;
        } else {
            arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
            x += (float) Math.cos(arcAngle) * radius;
            y -= (float) Math.sin(arcAngle) * radius;
        }
        return new PointF(x, y);
    }

    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle, float offsetAngle) {
        // Adds the offset and wraps the sum with %, which keeps the sign, so -450 becomes -90.
        return calcArcEndPointXY(cirX, cirY, radius, (cirAngle + offsetAngle) % 360);
    }

}
