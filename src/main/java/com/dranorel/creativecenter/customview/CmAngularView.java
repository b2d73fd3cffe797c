/*
 * A circular angle picker. It draws a ring track with major and minor ticks, "90°" and "-90°"
 * labels, the current angle as text in the centre, and a round handle on the ring at that angle.
 * onSizeChanged works out the centre, the radius and a touch band around the ring. A drag that
 * starts inside that band goes through onTouchEvent and updateArc, which sets progress and
 * redraws, and onDraw places the handle from progress. The field progress is shared by touch input
 * and setProgress: 90 is the top, 0 the right and -90 the bottom.
 */
package com.dranorel.creativecenter.customview;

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

import com.dranorel.creativecenter.utils.CreativeScreenUtils;

// 角度旋转view
public class CmAngularView extends View {

    /**
     * Angle in degrees. Dragging produces values from about -180 to 180, while setProgress stores
     * any int without clamping.
     */
    private int progress = 90;
    /**
     * True only from an ACTION_DOWN that landed in the touch band until ACTION_UP. It decides
     * whether ACTION_MOVE events move the handle.
     */
    private boolean downOnArc = false;
    private int roundColor = Color.parseColor("#80221D4E");
    private int roundProgressColor = Color.parseColor("#80221D4E");
    private int textColor = Color.parseColor("#B3FFFFFF");
    /**
     * Used only to shift the centre text down by half its value, not as the font size (bigFontSize
     * is the font size).
     */
    private float textSize = 30;
    private float roundWidth;
    private float pointWidth = 2;
    /**
     * Field initializers run after View's constructor returns, so getContext() is already set
     * here.
     */
    private int ringWidth = CreativeScreenUtils.dp2px(getContext(), 26);
    private Paint paint = new Paint();
    private int DP_2 = CreativeScreenUtils.dp2px(getContext(), 2);
    private int DP_5 = CreativeScreenUtils.dp2px(getContext(), 5);
    private int DP_1 = CreativeScreenUtils.dp2px(getContext(), 1);
    private int bigFontSize = CreativeScreenUtils.sp2px(getContext(), 20);
    private int smallFontSize = CreativeScreenUtils.sp2px(getContext(), 12);
    private Paint mPaintScale;
    private Paint mPaintScaleText;
    private Rect mRectScaleText;
    private int centerX;
    private int centerY;
    private int radius;// 控件的中心半径

    // 手柄图片
    private Drawable mDragPressDrawable;
    // 有时候手柄比实际空间大，外部需要留白的空间
    private int paddingOuterThumb;
    // 可触摸角度是手柄正中心到外经圆的距离；由于Android仅能捕获到手指touch，对距离外径远一点的点无法捕获touch事件，因此需要给可触摸区域增加额外的范围
    // 可触摸角度小半径
    private int minValidateTouchArcRadius;
    // 可触摸角度大半径
    private int maxValidateTouchArcRadius;
    /**
     * Fills the handle circle and gives it a shadow.
     */
    private Paint ringPaint;

    public CmAngularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmAngularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the drawable's intrinsic size is used below. Half its height becomes
        // paddingOuterThumb, the margin kept outside the ring.
        mDragPressDrawable = getResources().getDrawable(com.dranorel.creativecenter.R.drawable.creative_ring_dot);
        int halfH = mDragPressDrawable.getIntrinsicHeight() / 2;
        int halfW = mDragPressDrawable.getIntrinsicWidth() / 2;
        mDragPressDrawable.setBounds(-halfW, -halfH, halfW, halfH);
        paddingOuterThumb = halfH;
        // 外圆的宽度
        roundWidth = ringWidth + DP_2 * 2;
        mPaintScale = new Paint();
        mPaintScale.setAntiAlias(true);
        mPaintScale.setColor(Color.WHITE);
        mPaintScale.setStyle(Paint.Style.STROKE);
        mPaintScale.setStrokeWidth(DP_1);
        mPaintScale.setStrokeCap(Paint.Cap.ROUND);
        mPaintScaleText = new Paint();
        mPaintScaleText.setAntiAlias(true);
        mPaintScaleText.setColor(textColor);
        mRectScaleText = new Rect();

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#FF753DB1"));
        ringPaint.setAntiAlias(true);
        // The shadow blurs half the ring width plus 1dp with no offset, so it spreads evenly
        // around the handle.
        ringPaint.setShadowLayer(ringWidth / 2 + DP_1, 0, 0, Color.parseColor("#000000"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 画刻度线和数字
        for (int i = 0; i <= 4; i++) {
            // Angles 270, 360, 450, 540 and 630 land at the top, right, bottom, left and top
            // again, so i == 4 redraws the top tick. getCoordinatePoint handles angles past 360.
            float startAngle = 270 + i * 90;
            // Major ticks start 2dp beyond the outer edge of the track and are 5dp long.
            float[] pStart = getCoordinatePoint((int) (radius + roundWidth / 2 + DP_2), startAngle);
            float[] pEnd = getCoordinatePoint((int) (radius + roundWidth / 2 + DP_2 + DP_5), startAngle);
            canvas.drawLine(pStart[0], pStart[1], pEnd[0], pEnd[1], mPaintScale);
            mPaintScaleText.setTextSize(smallFontSize);
            mPaintScaleText.setTextAlign(Paint.Align.CENTER);
            String str = "";
            if (i == 0) {
                str = 90 + "°";
            } else {
                str = -90 + "°";
            }
            mPaintScaleText.getTextBounds(str, 0, str.length(), mRectScaleText);
            float baseLine = 0;
            // The label anchor sits 4dp beyond the end of the tick.
            float[] floats1 = getCoordinatePoint((int) (radius + roundWidth / 2 + DP_2 + DP_5 + DP_2 + DP_2), startAngle);
            // Only the top label (i == 0, "90°") and the bottom label (i == 2, "-90°") are drawn.
            // At the top the baseline is the anchor, so the text rises away from the ring. At the
            // bottom the text height is added, so the text hangs below the ring.
            if (i == 0 || i == 2) {
                if (i == 0) {
                    baseLine = floats1[1];
                } else {
                    baseLine = floats1[1] + mRectScaleText.height();
                }
                canvas.drawText(str, floats1[0], baseLine, mPaintScaleText);
            }
        }
        mPaintScale.setStrokeWidth(DP_1);
        // 画细的刻度线
        for (int i = 0; i < 24; i++) {
            // Steps 0, 6, 12 and 18 (270, 360, 450 and 540 degrees) already have major ticks. That
            // leaves 18 minor ticks 15° apart, which start 1dp further out and are only 3dp long.
            if (i % 6 != 0) {
                float startAngle = 270 + i * 15;
                float[] pStart = getCoordinatePoint((int) (radius + roundWidth / 2 + DP_1 + DP_2), startAngle);
                float[] pEnd = getCoordinatePoint((int) (radius + roundWidth / 2 + DP_1 + DP_5), startAngle);
                canvas.drawLine(pStart[0], pStart[1], pEnd[0], pEnd[1], mPaintScale);
            }
        }
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true); // 抗锯齿
        // The stroke is centred on radius and spreads roundWidth/2 to each side, which is why the
        // tick radii add roundWidth/2.
        canvas.drawCircle(centerX, centerY, radius, paint);
        mPaintScaleText.setTextSize(bigFontSize);
        mPaintScaleText.setTextAlign(Paint.Align.LEFT);
        String timeText = getTimeText(progress);
        float fontTotalWidth = mPaintScaleText.measureText(timeText);
        // The text is centred horizontally with its measured width.
        float offX = centerX - fontTotalWidth / 2;
        float offY = centerY + (textSize / 2);
        canvas.drawText(timeText, offX, offY, mPaintScaleText);
        paint.setStrokeWidth(pointWidth);
        // progress is negated because screen y grows downward. For progress 90, the degree is -90,
        // giving (centerX, centerY - radius), the top of the ring.
        PointF seekRingPos = calcArcEndPointXY(centerX, centerY, radius, -progress, 0);
        // The handle's diameter equals ringWidth, so it sits inside the track, which is 4dp wider.
        canvas.drawCircle(seekRingPos.x, seekRingPos.y, ringWidth / 2, ringPaint);
    }

    // 已知两点坐标X、Y、半径r、旋转角度a（注意是角度），求剩余一个点p的坐标的算法
    // 设p点相对X点的角度为a，到X点的距离是r/2
    // 当a<90°时 p点的坐标为：x0=XO.x+r/2*cos(a)    y0=O.y+r/2*sin(a)
    // 当a=90°时 p点的坐标为：x0=XO.x             y0=O.y+r/2
    // 当90°<a<180时 p点的坐标为：x0=XO.x-r/2*cos(180-a)    y0=o.y+r/2*sin(180-a)
    // 当a=180°时 p点的坐标为：x0=O.x-r/2                   y0=O.y
    // 当180°<a<270°时 p点的坐标为：x0=XO.x-r/2*cos(a-180)    y0=O.y-r/2*sin(a-180)
    // 当a=270°时 p点的坐标为：x0=XO.x             y0=O.y-r/2
    // 当270°<a<360°时 p点的坐标为：x0=XO.x+r/2*cos(360-a)    y0=O.y-r/2*sin(360-a)
    // 如果X和O的坐标和r的数值为已知,就可以求得p点的坐标了,当然等式中的sin和cos可以带值计算求得
    public float[] getCoordinatePoint(int radius, float angle) {
        float[] point = new float[2];
        double arcAngle = Math.toRadians(angle); // 将角度转换为弧度
        // Every branch works out to centerX + cos(angle)·radius and centerY + sin(angle)·radius,
        // with angles turning clockwise from the right. Angles over 360 reach the last branch and
        // still come out right. For 630: 360 - 630 = -270, cos is 0 and sin(-270°) is 1, so y =
        // centerY - radius, the top.
        if (angle < 90) {
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 180) {
            point[0] = centerX - radius;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        }
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int evX = (int) event.getX();
        int evY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN makes Android deliver the later MOVE and UP events
                // to this view. A touch outside the band goes to super and starts no drag.
                if (isTouchArc(evX, evY)) {
                    downOnArc = true;
                    updateArc(evX, evY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnArc) {
                    updateArc(evX, evY);
                    return true;
                }
                break;
            // Ends the drag and still passes the event to super.
            case MotionEvent.ACTION_UP:
                downOnArc = false;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        centerX = w / 2;
        centerY = h / 2;
        // For example, a 600×600 view with roundWidth 60 and a 40px-high drawable
        // (paddingOuterThumb 20) gives 300 - 30 - 20 = 250, and 230 after the next line.
        radius = (int) (Math.min(centerX, centerY) - roundWidth / 2 - paddingOuterThumb);
        // A fixed 20 pixels, not scaled by density.
        radius -= 20;
        // 可触摸角度是手柄正中心到外经圆的距离；由于Android仅能捕获到手指touch，对距离外径远一点的点无法捕获touch事件，因此需要给可触摸区域增加额外的范围
        minValidateTouchArcRadius = (int) (radius - paddingOuterThumb * 1.5f); // 可触摸角度小半径
        maxValidateTouchArcRadius = (int) (radius + paddingOuterThumb * 1.5f); // 可触摸角度大半径
        super.onSizeChanged(w, h, oldW, oldH);
    }

    private void updateArc(int x, int y) {
        int fx = x - getWidth() / 2;
        int fy = y - getHeight() / 2;
        // atan2 returns radians in (-π, π], which are turned into degrees and negated so that up
        // is positive. A touch straight above the centre gives atan2 = -π/2, so progress = 90. A
        // touch to the left gives π, so progress = -180. The cast truncates toward zero.
        progress = (int) (-180 * (Math.atan2(fy, fx) / Math.PI));
        invalidate();
    }

    /**
     * The band is inclusive at both ends, measured from the view's centre.
     */
    private boolean isTouchArc(int x, int y) {
        double touchRadius = getTouchRadius(x, y);
        return touchRadius >= minValidateTouchArcRadius && touchRadius <= maxValidateTouchArcRadius;
    }

    /**
     * 获取手指距离中心的距离
     */
    private double getTouchRadius(int x, int y) {
        int fx = x - getWidth() / 2;
        int fy = y - getHeight() / 2;
        return Math.hypot(fx, fy);
    }

    private String getTimeText(int progress) {
        return progress + "°";
    }

    /**
     * Synchronized with setProgress. updateArc writes progress directly.
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Static copy of getCoordinatePoint's branch logic that returns a PointF.
     */
    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float circleDegree) {
        float x, y;
        float angle = (float) (circleDegree * Math.PI / 180);
        if (circleDegree < 90) {
            x = cirX + (float) Math.cos(angle) * radius;
            y = cirY + (float) Math.sin(angle) * radius;
        } else if (circleDegree == 90) {
            x = cirX;
            y = cirY + radius;
        } else if (circleDegree > 90 && circleDegree < 180) {
            angle = (float) ((180 - circleDegree) * Math.PI / 180);
            x = cirX - (float) Math.cos(angle) * radius;
            y = cirY + (float) Math.sin(angle) * radius;
        } else if (circleDegree == 180) {
            x = cirX - radius;
            y = cirY;
        } else if (circleDegree > 180 && circleDegree < 270) {
            angle = (float) ((circleDegree - 180) * Math.PI / 180);
            x = cirX - (float) Math.cos(angle) * radius;
            y = cirY - (float) Math.sin(angle) * radius;
        } else if (circleDegree == 270) {
            x = cirX;
            y = cirY - radius;
        } else {
            angle = (float) ((360 - circleDegree) * Math.PI / 180);
            x = cirX + (float) Math.cos(angle) * radius;
            y = cirY - (float) Math.sin(angle) * radius;
        }
        return new PointF(x, y);
    }

    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float startDegree, float arcTotalRadian) {
        // arcTotalRadian is added as degrees. Java's % keeps the sign, so -90 stays -90, falls
        // into the first branch and still gives the top of the circle.
        float endDegrees = arcTotalRadian + startDegree;
        endDegrees %= 360;
        return calcArcEndPointXY(cirX, cirY, radius, endDegrees);
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * Does not invalidate, so the new colour appears on the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * onDraw reads roundWidth directly, but radius and the touch band are only recomputed in
     * onSizeChanged, so they keep the old width until the size changes.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setChangeListener(OnProgressChangeListener changeListener) {
    }

    public interface OnProgressChangeListener {
    }
}
