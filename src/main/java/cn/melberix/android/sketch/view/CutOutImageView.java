/*
 * Lets the user draw a freehand closed outline over an image and cut that region out as a new
 * bitmap, inside a view that can also be panned and pinch-zoomed. The view renders the
 * controller's drawing into an offscreen buffer the size of the view, then draws that buffer
 * through a destination rect that carries the pan and zoom. PanEvent maps each touch back into
 * buffer coordinates and offers it to the inner controller first; when the controller declines,
 * one-finger drags pan and two-finger gestures zoom. The controller moves through none, drawPath
 * and editPath. In drawPath an open dashed stroke is extended from either end until its ends meet;
 * it is then resampled into a closed loop whose points can be dragged, and a snapshot for undo is
 * taken after each gesture that changed it. clipImage maps the loop to image pixels and returns
 * the enclosed pixels on a transparent bitmap.
 */
package cn.melberix.android.sketch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melberix.android.sketch.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CutOutImageView extends View {

    /**
     * The source rect covers the whole buffer and stays fixed after the first measure. The
     * destination rect is where that buffer lands on screen, so its width over the source width is
     * the current zoom and its left and top are the pan offset.
     */
    private Rect bitmapSrcRect;
    private Rect bitmapDstRect;
    private CutActorImageController cutActorImageController;
    /**
     * Copy of the destination rect taken at touch-down and again at the second finger's down. Pan
     * and zoom are always computed from this snapshot, not from the live rect.
     */
    private final Rect lastBitmapDstRect = new Rect();
    private CutImageCallback cutImageCallback;
    /**
     * Offscreen buffer sized to the view; the controller draws into it in unzoomed coordinates,
     * and the same Canvas is reused on every frame.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;

    public CutOutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CutOutImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the constructor, so the controller exists before any measure or touch, but it has
     * no image or size yet.
     */
    private void init() {
        cutActorImageController = new CutActorImageController();
    }

    /**
     * The controller lays out the image only in init, which runs on the first measure pass, so the
     * bitmap has to be set before that pass; init lays out nothing when the image is null.
     */
    public void setBitmap(Bitmap b) {
        cutActorImageController.image = b;
    }

    /**
     * Everything inside the null check runs once, on the first measure pass. The measured size
     * becomes the buffer size, the controller's screen size and both rects, and init fits the
     * image into it. Later measure passes change none of these.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (bitmapSrcRect == null) {
            bitmapSrcRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            bitmapDstRect = new Rect(bitmapSrcRect);

            cutActorImageController.screenHeight = getMeasuredHeight();
            cutActorImageController.screenWidth = getMeasuredWidth();
            cutActorImageController.init();

            // ARGB_8888 keeps an alpha channel, so the CLEAR at the start of each controller draw
            // leaves transparent pixels wherever no image or overlay is drawn.
            if (bufferBitmap == null) {
                bufferBitmap =
                        Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(bufferBitmap);
            }
        }
    }

    /**
     * Each frame first redraws the controller into the buffer, then scales the buffer from the
     * source rect into the destination rect, so the image and its outline pan and zoom together.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        cutActorImageController.draw(bufferCanvas);
        canvas.drawBitmap(bufferBitmap, bitmapSrcRect, bitmapDstRect, paint);
    }

    private final Paint paint = new Paint();
    private float startDis;
    private PointF midPoint;

    /**
     * Limits on the destination width, as a multiple of the view width, applied during a pinch.
     */
    private final float maxScale = 2.0f;
    private final float minScale = 0.5f;

    /**
     * 0 means idle, 1 a one-finger pan measured from startPoint, 2 a pinch measured from the
     * second touch.
     */
    private int mode = 0;//初始状态
    private final PointF startPoint = new PointF();
    /**
     * True while the controller owns the gesture; its one-finger moves then go to onPanUpdate
     * instead of panning the view.
     */
    boolean isOnPan = false; // 是否在触屏 PanEvent 中

    /**
     * Always returns true so the view keeps receiving the whole gesture. The controller is offered
     * the first touch and, if it accepts, gets the one-finger moves and the release. Otherwise
     * one-finger moves pan the view, and two-finger moves zoom around the fingers' midpoint.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                midPoint = null;
                mode = 1;
                startPoint.set(event.getX(), event.getY());
                // Pan is computed from this snapshot taken at touch down rather than added up per
                // move, so int rounding does not accumulate; zoom takes its own at the second touch.
                lastBitmapDstRect.set(bitmapDstRect.left, bitmapDstRect.top, bitmapDstRect.right, bitmapDstRect.bottom);
                // PanEvent converts the touch into buffer coordinates using the destination rect
                // as it is now, before any move changes it.
                isOnPan = cutActorImageController.onPanStart(new PanEvent(event.getX(), event.getY()));
                break;
            // onPanEnd is sent only when onPanStart accepted the touch; invalidate shows the
            // committed outline either way.
            case MotionEvent.ACTION_UP:
                if (isOnPan) {
                    cutActorImageController.onPanEnd();
                }
                invalidate();
                mode = 0;
                isOnPan = false;
                break;
            // Lifting one of two fingers stops both zooming and controller input. Later moves in
            // this gesture do nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                isOnPan = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = 2;
                // Zoom is measured against the rect as it was when the second finger landed, so
                // any pan made before that is kept.
                lastBitmapDstRect.set(bitmapDstRect);
                //计算两指间的距离
                startDis = distance(event);
                //计算两指距离的中点坐标
                midPoint = mid(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-pointer moves reach the controller; with two pointers the zoom
                // branch below runs even while the controller owns the gesture.
                if (isOnPan && event.getPointerCount() == 1) {
                    cutActorImageController.onPanUpdate(new PanEvent(event.getX(), event.getY()));
                    break;
                }
                // dx and dy are measured from the touch-down point and added to the snapshot. When
                // the controller accepted the touch, its moves have already left through the break
                // above.
                if (mode == 1) {
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    if (event.getPointerCount() == 1) {
                        bitmapDstRect.set((int) (lastBitmapDstRect.left + dx),
                                (int) (lastBitmapDstRect.top + dy),
                                (int) (lastBitmapDstRect.right + dx),
                                (int) (lastBitmapDstRect.bottom + dy));
                        invalidate();
                    }
                } else if (mode == 2) {
                    if (event.getPointerCount() == 2) {
                        float newDist = distance(event);
                        PointF newMidPoint = mid(event);
                        // Movement of the fingers' midpoint since the second touch. It is added to
                        // every edge, so a pinch can also pan.
                        float offsetWidth = newMidPoint.x - midPoint.x;
                        float offsetHeight = newMidPoint.y - midPoint.y;

                        // Moves made with the fingers within 10 px of each other leave the rect
                        // unchanged.
                        if (newDist > 10f) {
                            // Scale is the finger distance relative to the distance at the second
                            // touch, applied to the rect snapshotted at that touch. It is clamped
                            // so the width stays between minScale and maxScale times the view
                            // width. With a 1000 px view, a 1500 px rect and fingers twice as far
                            // apart, 3000 exceeds 2000, so scale becomes 2000 / 1500 ≈ 1.33.
                            float scale = newDist / startDis;//得到缩放倍数
                            if (bitmapSrcRect.width() * maxScale < lastBitmapDstRect.width() * scale) {
                                scale = bitmapSrcRect.width() * maxScale / lastBitmapDstRect.width();
                            }
                            if (bitmapSrcRect.width() * minScale > lastBitmapDstRect.width() * scale) {
                                scale = bitmapSrcRect.width() * minScale / lastBitmapDstRect.width();
                            }
                            // Each edge moves by its share of the size change, in proportion to
                            // its distance from the start midpoint, so the point under the fingers
                            // stays put. Example: a 0..1000 snapshot, midpoint 250 and scale 1.2
                            // give 200 px of growth, split 50 to the left and 150 to the right.
                            // The result is -50..1150, and 250 is still 25% across.
                            if (scale > 1) {
                                float deltaWidth = (scale - 1) * lastBitmapDstRect.width();
                                float deltaHeight = (scale - 1) * lastBitmapDstRect.height();

                                float leftOffset =
                                        (midPoint.x - lastBitmapDstRect.left) / lastBitmapDstRect.width() * deltaWidth;
                                float rightOffset =
                                        (lastBitmapDstRect.right - midPoint.x) / lastBitmapDstRect.width() * deltaWidth;
                                float topOffset =
                                        (midPoint.y - lastBitmapDstRect.top) / lastBitmapDstRect.height() * deltaHeight;
                                float bottomOffset =
                                        (lastBitmapDstRect.bottom - midPoint.y) / lastBitmapDstRect.height() * deltaHeight;

                                // The midpoint shift is added to all four edges after the resize,
                                // so the size depends only on the scale.
                                bitmapDstRect.set((int) (lastBitmapDstRect.left - leftOffset + offsetWidth),
                                        (int) (lastBitmapDstRect.top - topOffset + offsetHeight),
                                        (int) (lastBitmapDstRect.right + rightOffset + offsetWidth),
                                        (int) (lastBitmapDstRect.bottom + bottomOffset + offsetHeight));
                            } else {
                                // Shrinking mirrors the growing case: each edge moves inward by
                                // its proportional share around the same fixed midpoint. With the
                                // 0..1000 snapshot, midpoint 250 and scale 0.8, the 200 px loss
                                // gives 50..850.
                                float deltaWidth = (1 - scale) * lastBitmapDstRect.width();
                                float deltaHeight = (1 - scale) * lastBitmapDstRect.height();

                                float leftOffset =
                                        (midPoint.x - lastBitmapDstRect.left) / lastBitmapDstRect.width() * deltaWidth;
                                float rightOffset =
                                        (lastBitmapDstRect.right - midPoint.x) / lastBitmapDstRect.width() * deltaWidth;
                                float topOffset =
                                        (midPoint.y - lastBitmapDstRect.top) / lastBitmapDstRect.height() * deltaHeight;
                                float bottomOffset =
                                        (lastBitmapDstRect.bottom - midPoint.y) / lastBitmapDstRect.height() * deltaHeight;
                                bitmapDstRect.set((int) (lastBitmapDstRect.left + leftOffset + offsetWidth),
                                        (int) (lastBitmapDstRect.top + topOffset + offsetHeight),
                                        (int) (lastBitmapDstRect.right - rightOffset + offsetWidth),
                                        (int) (lastBitmapDstRect.bottom - bottomOffset + offsetHeight));
                            }
                            invalidate();
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1; it is only called when the event has at
     * least two pointers.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of pointers 0 and 1 in view coordinates, as a new PointF on each call.
     */
    private PointF mid(MotionEvent event) {
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midX, midY);
    }

    /**
     * Only schedules a redraw of the view; postInvalidate may be called from any thread.
     */
    private void notifyListeners() {
        this.postInvalidate();
    }

    /**
     * Converts a view touch into buffer coordinates by undoing the destination rect: subtract its
     * left and top, then divide by its width over the source width. Example: a destination of
     * -50..1150 over a 1000 px source is a zoom of 1.2, so a touch at x 250 maps to 300 / 1.2 =
     * 250. The width ratio serves both axes.
     */
    private class PanEvent {
        float x;
        float y;

        public PanEvent(float x, float y) {
            // 坐标换算到缩放前的坐标系
            float realScale = (float) bitmapDstRect.width() / bitmapSrcRect.width();
            this.x = (x - bitmapDstRect.left) / realScale;
            this.y = (y - bitmapDstRect.top) / realScale;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Holds the image placement, the outline points and the gesture state machine, and draws into
     * whatever canvas it is given. All coordinates it stores are buffer coordinates, which are the
     * view's unzoomed space. It reaches into the outer view for redraws, its size and the
     * callback.
     */
    private class CutActorImageController {
        /**
         * MAX_DIS is how close, in buffer pixels, a touch must land to an outline point to grab it
         * in edit mode. MAX_OFFSET caps how far one drag update may push that point on each axis.
         */
        int MAX_DIS = DensityUtil.dp2px(30);
        float MAX_OFFSET = DensityUtil.dp2px(70);
        /**
         * Width of the white outline drawn in edit mode.
         */
        private final float strokeWidth = DensityUtil.dp2px(6);
        //绘制边框的Paint
        final Paint borderPaint = new Paint();
        //绘制路径用的Paint
        final Paint drawPathPaint;
        final Paint fillPaint;
        final Paint dashPaint;
        final Paint strokePaint;

        //绘制图像使用的Paint
        final Paint imagePaint;
        //绘制遮罩图形的Paint
        final Paint maskPaint;
        //绘制抹除相关的参数
        final Paint erasePaint;
        final Paint highLightPaint;
        /**
         * Anything drawn with DST_OUT erases the destination; draw uses it to cut the outline's
         * area out of the dim mask.
         */
        final PorterDuffXfermode porterDuffXfermode;
        final Paint pointPaint;
        final Path drawPath;
        final int white;
        final int green;
        final float smallCircleRadius;
        final float bigCircleRadius;
        /**
         * Largest distance between the two ends of the stroke seen in the current draw gesture;
         * reset to 0 when a new stroke starts.
         */
        double maxDistanceWhenDrawDashPath;
        /**
         * Bounds of a run of points outside startRect found by checkLineBoundary, with -1 meaning
         * not found. removeIntersects deletes the points strictly between them.
         */
        int firstIntersectPoint = -1;
        int lastIntersectPoint = -1;
        /**
         * Set when a point in the current run lies at or beyond a corner of startRect on both
         * axes. removeIntersects then inserts that corner, so the trimmed outline still follows
         * the rect's edge.
         */
        boolean coverLeftTop = false;
        boolean coverRightTop = false;
        boolean coverLeftBottom = false;
        boolean coverRightBottom = false;

        Bitmap image;  //需要截取剪辑的图片
        /**
         * View size in pixels, set by the outer onMeasure before init. screenHeight also sets how
         * far an edit drag reaches along the outline.
         */
        double screenHeight;  //视图高
        double screenWidth;
        /**
         * imageRect covers the whole source bitmap, and startRect is where that bitmap is drawn in
         * the buffer. Outline points are kept inside startRect.
         */
        Rect imageRect;
        Rect startRect;

        Rect borderRRect;  //从矩形移动而来

        /**
         * none means there is no outline, drawPath that an open stroke is being built, editPath
         * that the stroke has been closed and its points can be dragged.
         */
        TouchState touchState = TouchState.none;

        /**
         * Which end of the open stroke grows: last appends, first prepends, none means neither end
         * is active.
         */
        DrawPathOrder _drawPathOrder = DrawPathOrder.none;
        /**
         * MAX_POINT_COUNT is the perimeter divisor _modify uses to choose the point spacing.
         * ENDPOINT_ANGLE_THRESHOLD is the tolerance, in degrees around a straight angle, that
         * limits how far an edit drag reaches.
         */
        final int MAX_POINT_COUNT = 600;
        final int ENDPOINT_ANGLE_THRESHOLD = 5;

        //用作平滑插值计算
        final int SMOOTH_COUNT = 1;
        /**
         * Smoothing averages each point with SMOOTH_RANGE neighbours on each side, an 11-point
         * window.
         */
        final int SMOOTH_RANGE = 5;
        /**
         * tempList is the working copy of the outline during an edit drag, and onPanEnd commits it
         * to pointList. smooth is scratch space for smoothList.
         */
        final List<Offset> tempList = new ArrayList<>();
        final List<Offset> smooth = new ArrayList<>();
        /**
         * Ordered outline points. In editPath the list is a closed loop, so index arithmetic wraps
         * with modulo.
         */
        final List<Offset> pointList = new ArrayList<>(); //视图坐标，裁剪时换算到图片坐标
        /**
         * Snapshots taken after gestures that changed the outline; undoIndex points at the
         * snapshot that undo will restore next.
         */
        List<UndoUnitState> undoList = new ArrayList<>();
        int undoIndex = 0;
        /**
         * isTouching is onPanStart's answer, and isCancel stops updates after an edit touch missed
         * every point. isRealChange marks a gesture that altered the outline; it gates snapshots
         * and the cut-done callback.
         */
        boolean isTouching = false;
        boolean isCancel = false;
        boolean isRealChange = false;

        /**
         * Sets up the paints once. draw changes maskPaint's mode and color for a moment and then
         * restores them; strokePaint and fillPaint are recolored on every use.
         */
        CutActorImageController() {
            borderPaint.setColor(0xFF76D5A7);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(3);
            borderPaint.setStyle(Paint.Style.STROKE);

            drawPathPaint = new Paint();
            drawPathPaint.setAntiAlias(true);
            drawPathPaint.setStrokeWidth(DensityUtil.dp2px(1));
            drawPathPaint.setStyle(Paint.Style.STROKE);
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            dashPaint = new Paint();
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setAntiAlias(true);
            dashPaint.setStrokeWidth(DensityUtil.dp2px(4));
            dashPaint.setColor(Color.parseColor("#ffffff"));
            dashPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
            strokePaint = new Paint();
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);

            // Bitmap filtering and dithering smooth the image as it is scaled from imageRect into
            // startRect.
            imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            imagePaint.setStyle(Paint.Style.FILL);

            maskPaint = new Paint();
            maskPaint.setStyle(Paint.Style.FILL);
            // The 0x66 alpha gives black at about 40% opacity, which dims the image outside a
            // closed outline.
            maskPaint.setColor(0x66000000);

            erasePaint = new Paint();
            erasePaint.setStyle(Paint.Style.FILL);
            erasePaint.setColor(0x00ffffff);

            highLightPaint = new Paint();
            porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

            highLightPaint.setStyle(Paint.Style.FILL);

            pointPaint = new Paint();
            pointPaint.setStyle(Paint.Style.FILL);
            pointPaint.setStrokeWidth(DensityUtil.dp2px(1f));

            drawPath = new Path();
            white = 0xffffffff;
            green = 0x8074CD62;

            smallCircleRadius = DensityUtil.dp2px(13);
            bigCircleRadius = DensityUtil.dp2px(18);
        }

        /**
         * Fits the image into the view at its own aspect ratio, centred, with a horizontal padding
         * and a vertical margin. Example: a 1080x1920 view with 210 px padding and 60 px margin
         * leaves 660x1800 of room. A 2000x1000 image then scales by min(1.8, 0.33) = 0.33 to
         * 660x330, placed at left 210 and top 795. Every call also drops all undo snapshots.
         */
        void init() {
            undoList = new ArrayList<>();
            if (image == null) return;
            double marginVertical = DensityUtil.dp2px(20);
            double padding = DensityUtil.dp2px(70);

            double maxWidth = screenWidth - padding * 2.0;
            double maxHeight = screenHeight - marginVertical * 2.0;
            double scale1 = maxHeight / image.getHeight();
            double scale2 = maxWidth / image.getWidth();
            double scale = Math.min(scale1, scale2);
            double imageRWidth = image.getWidth() * scale;
            double imageRHeight = image.getHeight() * scale;
            double imageRTop = (screenHeight - imageRHeight) / 2.0;
            double imageRLeft = (screenWidth - imageRWidth) / 2.0;

            imageRLeft = Math.max(imageRLeft, padding);

            // Width and height are the truncated scaled size, placed at the truncated offset.
            startRect = new Rect((int) imageRLeft, (int) imageRTop, (int) imageRWidth + (int) imageRLeft,
                    (int) imageRHeight + (int) imageRTop);

            imageRect = new Rect(0, 0, image.getWidth(), image.getHeight());

            borderRRect = new Rect(startRect.left, startRect.top, startRect.right, startRect.bottom);

            notifyListeners();
        }

        /**
         * Square of w by h around the point. Half sizes use int division, so odd sizes lose a
         * pixel; x is truncated after subtracting, y before.
         */
        Rect getRectFromCenter(Offset point, int w, int h) {
            return new Rect((int) (point.dx - w / 2), (int) point.dy - h / 2, (int) point.dx + w / 2,
                    (int) point.dy + h / 2);
        }

        /**
         * The radius is truncated before doubling, so a 13.6 px radius gives a 26 px square.
         */
        Rect getRectFromCircle(Offset point, float radius) {
            return getRectFromCenter(point, (int) radius * 2, (int) radius * 2);
        }

        void drawDashLine(Canvas canvas, Path path) {
            canvas.drawPath(path, dashPaint);
        }

        /**
         * White filled disc with a green ring one pixel wider around it, used to mark the stroke's
         * ends.
         */
        void drawCustomizePoint(Canvas canvas, Offset pt, float radius) {
            fillPaint.setColor(0xffffffff);
            canvas.drawCircle(pt.dx, pt.dy, radius, fillPaint);

            strokePaint.setColor(0x8074CD62);
            strokePaint.setStrokeWidth(3f);
            canvas.drawCircle(pt.dx, pt.dy, radius + 1f, strokePaint);
        }

        /**
         * Redraws the whole buffer each frame: clear to transparent, draw the image into
         * startRect, then the overlay for the current state. Without an image nothing is drawn,
         * not even the clear.
         */
        void draw(Canvas canvas) {
            if (image == null) return;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 绘制响应框内图片
            canvas.drawBitmap(image, imageRect, startRect, imagePaint);

            // An open stroke shows its dashed path and both ends. The end chosen by _drawPathOrder
            // gets the big circle; with no active end both circles are small. A single point draws
            // nothing.
            if (touchState == TouchState.drawPath) {
                if (pointList.size() > 1) {
                    drawDashLine(canvas, drawPath);
                    if (_drawPathOrder == DrawPathOrder.first) {
                        // 绘制起点和终点
                        drawCustomizePoint(canvas, pointList.get(0), bigCircleRadius);
                        drawCustomizePoint(canvas, pointList.get(pointList.size() - 1), smallCircleRadius);
                    } else if (_drawPathOrder == DrawPathOrder.last) {
                        // 绘制起点和终点
                        drawCustomizePoint(canvas, pointList.get(0), smallCircleRadius);
                        drawCustomizePoint(canvas, pointList.get(pointList.size() - 1), bigCircleRadius);
                    } else {
                        drawCustomizePoint(canvas, pointList.get(0), smallCircleRadius);
                        drawCustomizePoint(canvas, pointList.get(pointList.size() - 1), smallCircleRadius);
                    }
                }
            } else if (touchState == TouchState.editPath) {
                // The mask and its cut-out go into a separate layer, so DST_OUT erases only the
                // mask and not the image beneath it. Restoring the layer blends the holed mask
                // over the image.
                int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

                // 1.绘制遮罩
                canvas.drawRect(startRect, maskPaint);

                // 2.绘制高亮区域
                maskPaint.setXfermode(porterDuffXfermode);
                // Full alpha makes DST_OUT erase the mask completely inside the outline. Both
                // paint settings are put back right after, so the next frame's mask is dim again.
                maskPaint.setColor(0xffffffff);
                canvas.drawPath(drawPath, maskPaint);
                maskPaint.setXfermode(null);
                maskPaint.setColor(0x66000000);

                canvas.restoreToCount(sc);

                // The outline is stroked after the layer is restored, so the mask does not affect
                // it.
                strokePaint.setColor(0xffffffff);
                strokePaint.setStrokeWidth(strokeWidth);
                canvas.drawPath(drawPath, strokePaint);
            }
        }

        /**
         * Decides from the state and the touch point whether the controller takes the gesture. In
         * none, a touch inside startRect starts a stroke; in drawPath, only a touch near either
         * end continues it; in editPath, only a touch near an outline point starts a drag. A false
         * answer lets the view pan instead.
         */
        boolean onPanStart(PanEvent event) {
            isTouching = false;
            isCancel = false;
            isRealChange = false;

            // Drag offsets in onPanUpdate are measured from this touch-down point, which stays
            // fixed for the whole gesture.
            lastX = event.getX();
            lastY = event.getY();
            // A single leftover point cannot form a stroke, so it is dropped and the state goes
            // back to none.
            if (pointList.size() == 0 || pointList.size() == 1) {
                pointList.clear();
                touchState = TouchState.none;
            }
            if (touchState == TouchState.none) {
                // A new stroke starts at this touch and grows at its end. It counts as a change
                // even if no move follows.
                if (startRect.contains((int)event.getX(), (int)event.getY())) {
                    _drawPathOrder = DrawPathOrder.last;
                    touchState = TouchState.drawPath;
                    pointList.clear();
                    Offset newPoint = new Offset(event.getX(), event.getY());
                    pointList.add(newPoint);
                    notifyListeners();
                    // 记录点击事件
                    isRealChange = true;
                    maxDistanceWhenDrawDashPath = 0.0f;
                    isTouching = true;
                }
            } else if (touchState == TouchState.drawPath) {
                // The end point is hit-tested with the big radius. Continuing from the end returns
                // true at once, with the order set to last.
                Rect smallRect = getRectFromCircle(pointList.get(pointList.size() - 1), bigCircleRadius);
                if (smallRect.contains((int)event.getX(), (int)event.getY())) {
                    _drawPathOrder = DrawPathOrder.last;
                    return true;
                } else {
                    // The start point is hit-tested with the big radius too; a hit makes the
                    // stroke grow at the front. A touch near neither end is refused.
                    Rect largeRect = getRectFromCircle(pointList.get(0), bigCircleRadius);
                    if (largeRect.contains((int)event.getX(), (int)event.getY())) {
                        _drawPathOrder = DrawPathOrder.first;
                        isTouching = true;
                    }
                }
            } else if (touchState == TouchState.editPath) {
                // tempList starts as the current outline, so an edit touch that never moves
                // commits the outline unchanged in onPanEnd.
                tempList.clear();
                tempList.addAll(pointList);
                // Linear search for the outline point nearest the touch; among equally near
                // points, minIndex keeps the first.
                double distance = 1000000;

                for (int i = 0; i < pointList.size(); ++i) {
                    double dis = getDistanceFromPointToPoint(lastX, lastY, pointList.get(i).dx, pointList.get(i).dy);
                    if (dis < distance) {
                        distance = dis;
                        minIndex = i;
                    }
                }

                // If even the nearest point is MAX_DIS or further away, the touch is refused and
                // isCancel makes every later update of this gesture return at once.
                if (distance >= MAX_DIS) {
                    minIndex = -1;
                    isCancel = true;
                    isTouching = false;
                } else {
                    isTouching = true;
                }
            }
            return isTouching;
        }

        float lastX;
        float lastY;
        /**
         * Index of the grabbed outline point in edit mode, or -1 after a miss.
         */
        int minIndex;

        /**
         * In draw mode, adds the touch to the growing end and redraws the open path. In edit mode,
         * bends the outline around the grabbed point. It moves that point toward the touch,
         * carries its neighbours with a quadratic falloff and smooths them. It then clamps the
         * result to startRect and rebuilds drawPath from tempList.
         */
        void onPanUpdate(PanEvent event) {
            if (isCancel) return;
            float x = event.getX();
            float y = event.getY();
            // The end distance is updated before the new point is added, so it reflects the ends
            // as they were before this move.
            if (touchState == TouchState.drawPath && _drawPathOrder != DrawPathOrder.none) {
                isRealChange = true;
                upDateMaxDistanceOnPan();
                notifyToAddPoint(x, y);
                drawLine(false);
                notifyListeners();
            } else if (touchState == TouchState.editPath) {
                // The point follows at half the finger's displacement since touch-down, capped at
                // MAX_OFFSET on each axis. A 100 px drag moves it 50 px; a drag longer than twice
                // MAX_OFFSET is capped.
                float offsetX = (x - lastX) * 0.5f;
                float offsetY = (y - lastY) * 0.5f;
                if (offsetX > MAX_OFFSET) {
                    offsetX = MAX_OFFSET;
                } else if (offsetX < -MAX_OFFSET) {
                    offsetX = -MAX_OFFSET;
                }
                if (offsetY > MAX_OFFSET) {
                    offsetY = MAX_OFFSET;
                } else if (offsetY < -MAX_OFFSET) {
                    offsetY = -MAX_OFFSET;
                }
                // Needs more than three points and a grabbed index in range; otherwise the update
                // is ignored.
                if (pointList.size() > 3 && minIndex < pointList.size() && minIndex >= 0) {
                    Offset targetPoint = new Offset(pointList.get(minIndex).dx, pointList.get(minIndex).dy);
                    float targetX = targetPoint.dx + offsetX;
                    float targetY = targetPoint.dy + offsetY;

                    // A target outside startRect drops this update entirely, so the outline keeps
                    // the shape it had after the previous update.
                    if (startRect.contains((int)targetX, (int)targetY) == false) {
                        //限制到圆角矩形内部
                        return;
                    }

                    // Walks outward from the grabbed point in both directions at once, adding one
                    // segment on each side per step, until the combined length reaches maxLength.
                    // When it stops, leftIndex and rightIndex bound the affected span.
                    float totalLength = 0f;
                    int rightIndex = minIndex;
                    int leftIndex = rightIndex;
                    // About a twelfth of the view height: a 1920 px view gives round(159.9) = 160
                    // px of outline in total.
                    float maxLength = Math.round(screenHeight * 0.0833);
                    while (totalLength < maxLength) {
                        // leftIndex goes negative and rightIndex runs past the end, so each is
                        // wrapped before use. With 100 points, leftIndex -3 reads point 97 and
                        // rightIndex 102 reads point 2. Beyond one full lap the result would be
                        // negative and is clamped to 0.
                        int itemRightIndex = rightIndex < 0 ? pointList.size() + rightIndex : rightIndex;
                        itemRightIndex = itemRightIndex % pointList.size();
                        int nextItemRightIndex = rightIndex + 1 < 0 ? pointList.size() + rightIndex + 1 :
                                rightIndex + 1;
                        nextItemRightIndex = nextItemRightIndex % pointList.size();
                        int itemLeftIndex = leftIndex < 0 ? pointList.size() + leftIndex : leftIndex;
                        itemLeftIndex = itemLeftIndex % pointList.size();
                        int nextItemLeftIndex = leftIndex - 1 < 0 ? pointList.size() + leftIndex - 1 : leftIndex - 1;
                        nextItemLeftIndex = nextItemLeftIndex % pointList.size();
                        nextItemLeftIndex = nextItemLeftIndex < 0 ? 0 : nextItemLeftIndex;
                        itemLeftIndex = itemLeftIndex < 0 ? 0 : itemLeftIndex;
                        itemRightIndex = itemRightIndex < 0 ? 0 : itemRightIndex;
                        nextItemRightIndex = nextItemRightIndex < 0 ? 0 : nextItemRightIndex;
                        totalLength +=
                                getDistanceFromPointToPoint(pointList.get(itemRightIndex).dx, pointList.get(itemRightIndex).dy, pointList.get(nextItemRightIndex).dx, pointList.get(nextItemRightIndex).dy) + getDistanceFromPointToPoint(pointList.get(itemLeftIndex).dx, pointList.get(itemLeftIndex).dy, pointList.get(nextItemLeftIndex).dx, pointList.get(nextItemLeftIndex).dy);
                        leftIndex--;
                        rightIndex++;
                    }
                    // Number of points in the span, reduced modulo the outline size: rightIndex 5
                    // and leftIndex -3 give 9.
                    int leftIndexCount = rightIndex - leftIndex + 1;
                    leftIndexCount =
                            (leftIndexCount < 0 ? pointList.size() + rightIndex - leftIndex + 1 : leftIndexCount) % pointList.size();

                    // Finds the falloff radius i. For each distance i it measures the angle at the
                    // point i away on each side. The angle lies between that point's outer
                    // neighbour and its inner neighbour at its moved position. If the loop never
                    // breaks, i ends at leftIndexCount; a count of 1 or less leaves i at 1.
                    int i = 1;
                    for (; i < leftIndexCount; ++i) {
                        int leftIdx = minIndex - i + pointList.size() < 0 ? pointList.size() + minIndex - i : minIndex - i;
                        leftIdx = (leftIdx + pointList.size()) % pointList.size();
                        int rightIdx = (minIndex + i + pointList.size()) % pointList.size();
                        int leftIdxNext = (leftIdx + 1) % pointList.size();
                        int rightIdxNext = (rightIdx - 1 + pointList.size()) % pointList.size();
                        double x11 =
                                pointList.get(leftIdxNext).dx + (targetX - targetPoint.dx) * (double) (1 - (i - 1f) * (i - 1f) / (i * i));
                        double y11 =
                                pointList.get(leftIdxNext).dy + (targetY - targetPoint.dy) * (double) (1 - (i - 1f) * (i - 1f) / (i * i));
                        double x2 =
                                pointList.get(rightIdxNext).dx + (targetX - targetPoint.dx) * (1 - (i - 1f) * (i - 1f) / (i * i));
                        double y2 =
                                pointList.get(rightIdxNext).dy + (targetY - targetPoint.dy) * (1 - (i - 1f) * (i - 1f) / (i * i));

                        int leftIdxPrev = (leftIdx - 1 + pointList.size()) % pointList.size();
                        int rightIdxPrev = (rightIdx + 1) % pointList.size();
                        float x22 = pointList.get(leftIdxPrev).dx;
                        float y22 = pointList.get(leftIdxPrev).dy;
                        float x33 = pointList.get(leftIdx).dx;
                        float y33 = pointList.get(leftIdx).dy;
                        float x44 = pointList.get(rightIdxPrev).dx;
                        float y44 = pointList.get(rightIdxPrev).dy;
                        float x55 = pointList.get(rightIdx).dx;
                        float y55 = pointList.get(rightIdx).dy;
                        double angleA = getAngle(x22, y22, x33, y33, x11, y11);
                        double angleB = getAngle(x44, y44, x55, y55, x2, y2);

                        // An angle within ENDPOINT_ANGLE_THRESHOLD degrees of 180 means the three
                        // points are nearly in line, so the loop stops and the current i becomes
                        // the radius. A NaN angle from coincident points never stops it.
                        if (Math.abs(angleA - 180) < ENDPOINT_ANGLE_THRESHOLD || Math.abs(angleB - 180) < ENDPOINT_ANGLE_THRESHOLD) {
                            break;
                        }
                    }

                    // Starts again from pointList, dropping any bend from an earlier update,
                    // because each update is computed from the total displacement.
                    tempList.clear();
                    tempList.addAll(pointList);

                    // The point p away from the grabbed one, on each side, moves by the offset
                    // times 1 - p²/i². With i = 4 and a 20 px offset, the moves are 20, 18.75, 15
                    // and 8.75 px for p = 0 to 3. At p = 0 the grabbed point is set twice with the
                    // same value.
                    for (int p = 0; p < i; ++p) {
                        int leftIdx = (minIndex - p + pointList.size()) % pointList.size();
                        int rightIdx = (minIndex + p + pointList.size()) % pointList.size();

                        float dx = pointList.get(leftIdx).dx + (targetX - targetPoint.dx) * (1 - p * p / ((float) i * i));
                        float dy = pointList.get(leftIdx).dy + (targetY - targetPoint.dy) * (1 - p * p / ((float) i * i));

                        // Inserting at the index and then removing the next entry replaces that
                        // element with a new Offset.
                        tempList.add(leftIdx, new Offset(dx, dy));
                        tempList.remove(leftIdx + 1);

                        dx = pointList.get(rightIdx).dx + (targetX - targetPoint.dx) * (1 - p * p / ((float) i * i));
                        dy = pointList.get(rightIdx).dy + (targetY - targetPoint.dy) * (1 - p * p / ((float) i * i));

                        tempList.add(rightIdx, new Offset(dx, dy));
                        tempList.remove(rightIdx + 1);
                    }
                    // Smooths the points within i of the grabbed one, which softens the kink where
                    // the bend meets the unmoved outline.
                    smoothList(i, tempList);
                    // Every point is clamped into startRect, so a bend near an edge flattens
                    // against it and does not leave the image.
                    List<Offset> temp = new ArrayList<>();
                    for (Offset ps : tempList) {
                        float psX = ps.dx;
                        float psY = ps.dy;
                        if (startRect.left > psX) {
                            psX = startRect.left;
                        }
                        if (startRect.right < psX) {
                            psX = startRect.right;
                        }
                        if (startRect.top > psY) {
                            psY = startRect.top;
                        }
                        if (startRect.bottom < psY) {
                            psY = startRect.bottom;
                        }
                        temp.add(new Offset(psX, psY));
                    }
                    tempList.clear();
                    tempList.addAll(temp);

                    // Starting at the last point and drawing a line to every point includes the
                    // segment from last to first, so the edited outline shows closed without a
                    // call to close.
                    drawPath.reset();
                    drawPath.moveTo(tempList.get(tempList.size() - 1).dx, tempList.get(tempList.size() - 1).dy);
                    for (int j = 0; j < tempList.size(); ++j) {
                        drawPath.lineTo(tempList.get(j).dx, tempList.get(j).dy);
                    }
                    notifyListeners();
                    isRealChange = true;
                }
            }
        }

        /**
         * Replaces each point within angleAreaPointCount of minIndex by the mean of the 11 points
         * around it, wrapping at the list ends. Points are updated in place one after another, so
         * later means already include earlier smoothed points. smooth holds the same Offset
         * objects, so the final clear and addAll put back those same, updated, objects.
         */
        private void smoothList(int angleAreaPointCount, List<Offset> sourceList) {
            smooth.clear();
            smooth.addAll(sourceList);

            for (int j = -angleAreaPointCount; j <= angleAreaPointCount; ++j) {
                int indexTemp = (minIndex + j + sourceList.size()) % sourceList.size();
                float xResult = 0f;
                float yResult = 0f;
                for (int z = -SMOOTH_RANGE; z <= SMOOTH_RANGE; ++z) {
                    int xIdx = indexTemp + z;
                    // Adding size times SMOOTH_RANGE before the modulo keeps the index
                    // non-negative for offsets down to -5; the y index goes through the same
                    // arithmetic.
                    xIdx = (xIdx + sourceList.size() * SMOOTH_RANGE) % sourceList.size();
                    int yIdx = xIdx;
                    xResult += sourceList.get(xIdx).dx;

                    yIdx = (yIdx + sourceList.size() * SMOOTH_RANGE) % sourceList.size();
                    yResult += sourceList.get(yIdx).dy;
                }
                xResult /= SMOOTH_RANGE * 2 + 1;
                yResult /= SMOOTH_RANGE * 2 + 1;
                indexTemp = (indexTemp + sourceList.size()) % sourceList.size();
                sourceList.get(indexTemp).set(xResult, yResult);
            }

            sourceList.clear();
            sourceList.addAll(smooth);
        }

        /**
         * Adds the touch at the growing end and skips it when it equals the point already there,
         * so a finger held still adds nothing.
         */
        void notifyToAddPoint(float x, float y) {
            Offset newPoint = new Offset(x, y);
            if (_drawPathOrder == DrawPathOrder.last) {
                if (!pointList.get(pointList.size() - 1).equals(newPoint)) {
                    pointList.add(newPoint);
                }
            } else if (_drawPathOrder == DrawPathOrder.first) {
                if (!pointList.get(0).equals(newPoint)) {
                    pointList.add(0, newPoint);
                }
            }
        }

        /**
         * Straight-line distance between the first and last points, kept as a running maximum for
         * the 40 px check in onPanEnd.
         */
        void upDateMaxDistanceOnPan() {
            double tempDis =
                    getDistanceFromPointToPoint(pointList.get(0).dx, pointList.get(0).dy, pointList.get(pointList.size() - 1).dx, pointList.get(pointList.size() - 1).dy);
            if (maxDistanceWhenDrawDashPath < tempDis) {
                maxDistanceWhenDrawDashPath = tempDis;
            }
        }

        /**
         * Finishes a gesture. For a stroke, it drops strokes whose ends never got 40 px apart and
         * trims the tail near the start. It then removes runs outside startRect, clears small
         * self-loops, and closes the stroke into edit mode if the ends meet. For an edit, it
         * commits tempList, resamples it and takes a snapshot.
         */
        void onPanEnd() {
            boolean isOK = true;
            isTouching = false;
            if (pointList.size() == 0) return;
            if (touchState == TouchState.drawPath) {
                // The ends were never more than 40 buffer pixels apart, so the stroke is treated
                // as a tap and cleared.
                if (maxDistanceWhenDrawDashPath < 40) {
                    pointList.clear();
                }
                // 裁切像素
                _lineTrim();
                //越界处理
                checkLineBoundary();
                //交叉处理
                boolean intersectOK = checkIntersectionList();

                // When the ends meet, the stroke closes into an editable loop and the crossing
                // result is ignored.
                if (isEndDrawPath()) {
                    closeDrawPathToEditState();
                } else {
                    notifyListeners();
                    isOK = intersectOK;
                }
                // No end is active after release; the next onPanStart chooses one again.
                _drawPathOrder = DrawPathOrder.none;
                notifyState();
                // The snapshot is taken before the possible undo. That undo drops this state and
                // restores the snapshot before it when a large crossing was found on a stroke that
                // stayed open.
                addUntoUnit();
                checkCanUndo();
                if (isOK == false) {
                    undo();
                }
            } else if (touchState == TouchState.editPath) {
                // The edited copy replaces the outline and is resampled so the points are evenly
                // spaced again after the stretch. It is then redrawn closed and recorded.
                if (tempList.size() > 0) {
                    pointList.clear();
                    pointList.addAll(tempList);
                    _modify(pointList); //修正点阵
                    if (pointList.size() > 0) {
                        drawLine(true);
                        notifyListeners();
                        notifyState();
                        addUntoUnit();
                        checkCanUndo();
                    }
                }
            }
        }

        /**
         * Deletes the out-of-rect run between the two indices, exclusive at both ends, and inserts
         * each corner the run went around right after firstIntersectPoint. Every corner goes in at
         * the same index, so a later one lands before an earlier one. Errors are printed and
         * swallowed.
         */
        void removeIntersects() {
            try {
                pointList.removeAll(pointList.subList(firstIntersectPoint + 1, lastIntersectPoint));
                if (coverLeftTop) {
                    coverLeftTop = false;
                    pointList.add(firstIntersectPoint + 1,
                            new Offset(startRect.left, startRect.top));
                }
                if (coverRightTop) {
                    coverRightTop = false;
                    pointList.add(firstIntersectPoint + 1,
                            new Offset(startRect.right, startRect.top));
                }
                if (coverLeftBottom) {
                    coverLeftBottom = false;
                    pointList.add(firstIntersectPoint + 1,
                            new Offset(startRect.left, startRect.bottom));
                }
                if (coverRightBottom) {
                    coverRightBottom = false;
                    pointList.add(firstIntersectPoint + 1,
                            new Offset(startRect.right, startRect.bottom));
                }
                lastIntersectPoint = -1;
                firstIntersectPoint = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Scans from the growing end toward the other end and cuts out every stretch that left
         * startRect and came back, putting in the corners it passed. A stretch still outside when
         * the scan ends is kept. Afterwards every point is clamped into startRect and drawPath is
         * rebuilt open.
         */
        void checkLineBoundary() {
            int index = pointList.size() - 1;
            if (_drawPathOrder == DrawPathOrder.first) {
                index = 0;
            }
            firstIntersectPoint = -1;
            lastIntersectPoint = -1;
            coverLeftTop = false;
            coverRightTop = false;
            coverLeftBottom = false;
            coverRightBottom = false;
            while (true) {
                if ((_drawPathOrder == DrawPathOrder.first && index < pointList.size()) || (_drawPathOrder != DrawPathOrder.first && index >= 0)) {
                    float x = pointList.get(index).dx;
                    float y = pointList.get(index).dy;
                    // The corner tests use >= and <=, so a point exactly on a corner counts too.
                    if (startRect.left >= x && startRect.top >= y) {
                        coverLeftTop = true;
                    }
                    if (startRect.right <= x && startRect.top >= y) {
                        coverRightTop = true;
                    }
                    if (startRect.left >= x && startRect.bottom <= y) {
                        coverLeftBottom = true;
                    }
                    if (startRect.right <= x && startRect.bottom <= y) {
                        coverRightBottom = true;
                    }
                    // Outside on any side. The local x and y changes do not reach the list; the
                    // loop after the scan does the clamping.
                    boolean isOut = false;
                    if (startRect.left > x) {
                        x = startRect.left;
                        isOut = true;
                    }
                    if (startRect.right < x) {
                        isOut = true;
                    }
                    if (startRect.top > y) {
                        y = startRect.top;
                        isOut = true;
                    }
                    if (startRect.bottom < y) {
                        isOut = true;
                    }
                    // Forward scan from index 0: the first outside point opens a run, and the next
                    // inside point closes it.
                    if (_drawPathOrder == DrawPathOrder.first) {
                        if (isOut && firstIntersectPoint == -1) {
                            firstIntersectPoint = index;
                        } else if (isOut == false && firstIntersectPoint != -1) {
                            lastIntersectPoint = index;
                            int sizeBefore = pointList.size();
                            removeIntersects();
                            // Removal changes the list before the current index, so index moves by
                            // the size change and lands back on the inside point that closed the
                            // run. Scanning then continues after it.
                            index += pointList.size() - sizeBefore;
                        }
                        index++;
                    } else {
                        // Backward scan from the last point: the first outside point met is the
                        // run's high end, and the next inside point is its low end. Removal only
                        // touches indices above the current one, so index needs no adjustment.
                        if (isOut && lastIntersectPoint == -1) {
                            lastIntersectPoint = index;
                        } else if (isOut == false && lastIntersectPoint != -1) {
                            firstIntersectPoint = index;
                            removeIntersects();
                        }
                        index--;
                    }
                } else {
                    break;
                }
            }

            // Clamping pulls every point still outside onto the rect's edge, including a trailing
            // run the scan did not close.
            List<Offset> temp = new ArrayList<>();
            for (int i = 0; i < pointList.size(); ++i) {
                Offset ps = pointList.get(i);
                float psX = ps.dx;
                float psY = ps.dy;
                if (startRect.left > psX) {
                    psX = startRect.left;
                }
                if (startRect.right < psX) {
                    psX = startRect.right;
                }
                if (startRect.top > psY) {
                    psY = startRect.top;
                }
                if (startRect.bottom < psY) {
                    psY = startRect.bottom;
                }
                temp.add(new Offset(psX, psY));
            }
            pointList.clear();
            pointList.addAll(temp);
            drawLine(false);
        }

        /**
         * Reports whether cutting is possible only after a real change; an empty outline clears
         * that flag first, so nothing is reported for it.
         */
        void notifyState() {
            if (pointList.size() == 0) {
                isRealChange = false;
            }
            if (!isRealChange) return;
            checkCanCutDoneAble();
        }

        /**
         * Cutting is possible exactly when the outline is closed, that is in editPath.
         */
        void checkCanCutDoneAble() {
            if (cutImageCallback != null) {
                cutImageCallback.canCutDoneCallback(touchState == TouchState.editPath);
            }
        }

        /**
         * Also refreshes the cut state, so callers get both callbacks together.
         */
        void checkCanUndo() {
            if (cutImageCallback != null) {
                cutImageCallback.canUndoCallback(undoList.size() > 0);
            }
            checkCanCutDoneAble();
        }

        /**
         * Closing resamples the points with _modify before drawing, so edit drags work on evenly
         * spaced points.
         */
        void closeDrawPathToEditState() {
            touchState = TouchState.editPath;
            _modify(pointList);
            drawLine(true);
            notifyListeners();
        }

        /**
         * Rebuilds drawPath from pointList in drawing order; with order first the points were
         * prepended, so the path walks from the last index down to 0. When closing, moveTo starts
         * where the walk ends, so the first lineTo draws the closing segment. When open, moveTo
         * starts where the walk begins, so the first lineTo has zero length.
         */
        void drawLine(boolean isClose) {
            if (pointList.size() == 0) return;

            drawPath.reset();
            if (_drawPathOrder == DrawPathOrder.first) {
                if (isClose) {
                    drawPath.moveTo(pointList.get(0).dx, pointList.get(0).dy);
                } else {
                    drawPath.moveTo(pointList.get(pointList.size() - 1).dx,
                            pointList.get(pointList.size() - 1).dy);
                }

                for (int i = pointList.size() - 1; i >= 0; --i) {
                    drawPath.lineTo(pointList.get(i).dx, pointList.get(i).dy);
                }
            } else {
                if (isClose) {
                    drawPath.moveTo(pointList.get(pointList.size() - 1).dx,
                            pointList.get(pointList.size() - 1).dy);
                } else {
                    drawPath.moveTo(pointList.get(0).dx, pointList.get(0).dy);
                }

                for (int i = 0; i < pointList.size(); ++i) {
                    drawPath.lineTo(pointList.get(i).dx, pointList.get(i).dy);
                }
            }
            if (isClose) {
                drawPath.close();
            }
        }

        /**
         * Perimeter of the closed loop: the (i + 1) % n index adds the segment from the last point
         * back to the first. A single point gives 0.
         */
        double getLineDistance(List<Offset> pList) {
            float length = 0;
            for (int i = 0, n = pList.size(); i < n; ++i) {
                length += getDistanceFromPointToPoint(pList.get(i).dx, pList.get(i).dy, pList.get((i + 1) % n).dx, pList.get((i + 1) % n).dy);
            }
            return length;
        }

        /**
         * The ends meet when a square around the first point (small radius) overlaps a square
         * around the last point (big radius). With radii r1 and r2, that happens when both axis
         * gaps are under r1 + r2, give or take truncation.
         */
        boolean isEndDrawPath() {
            if (pointList.size() == 0) {
                return false;
            }
            Rect smallRect = getRectFromCircle(pointList.get(0), smallCircleRadius);
            Rect largeRect = getRectFromCircle(pointList.get(pointList.size() - 1), bigCircleRadius);
            return intersect(smallRect, largeRect);
        }

        /**
         * Strict overlap of two rects; rects that only share an edge do not intersect.
         */
        boolean intersect(Rect r1, Rect r2) {
            return (r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom);
        }

        double getDistanceFromPointToPoint(float x1, float y1, float x2, float y2) {
            float x = x2 - x1;
            float y = y2 - y1;
            return (Math.sqrt(x * x + y * y));
        }

        /**
         * Angle at (x2, y2) between the rays to (x1, y1) and (x3, y3), in degrees from 0 to 180,
         * from the arc cosine of the normalised dot product. A zero-length ray divides 0 by 0 and
         * gives NaN.
         */
        double getAngle(double x1, double y1, double x2, double y2, double x3, double y3) {
            double x12 = x1 - x2;
            double y12 = y1 - y2;
            double x32 = x3 - x2;
            double y32 = y3 - y2;
            return Math.acos((x12 * x32 + y12 * y32) / Math.sqrt((x12 * x12 + y12 * y12) * (x32 * x32 + y32 * y32))) * 180.0 / Math.PI;
        }

        /**
         * Segment crossing test. It first checks that the bounding boxes overlap. It then requires
         * each segment's ends to lie on opposite sides of the other's line, or on it, shown by
         * products of cross products that are <= 0. Touching or collinear overlapping segments
         * count as crossing.
         */
        boolean intersection(float startXone, float startYone, float endXone, float endYone, float startXtwo, float startYtwo, float endXtwo, float endYtwo) {
            return Math.max(startXone, endXone) >= Math.min(startXtwo, endXtwo) && Math.max(startYone, endYone) >=
                    Math.min(startYtwo, endYtwo) && Math.max(startXtwo, endXtwo) >= Math.min(startXone, endXone) && Math.max(startYtwo, endYtwo) >=
                    Math.min(startYone, endYone) && (((startXone - startXtwo) * (endYtwo - startYtwo) - (startYone - startYtwo) * (endXtwo - startXtwo)) * ((endXone - startXtwo) * (endYtwo - startYtwo) - (endYone - startYtwo) * (endXtwo - startXtwo))) <=
                    0 && (((startXtwo - startXone) * (endYone - startYone) - (startYtwo - startYone) * (endXone - startXone)) * ((endXtwo - startXone) * (endYone - startYone) - (endYtwo - startYone) * (endXone - startXone))) <=
                    0;
        }

        /**
         * Drops points from the tail while they fall inside the small-radius square around the
         * first point, so the stroke ends short of its start. A stroke that lies wholly within
         * that square is emptied.
         */
        void _lineTrim() {
            if (pointList.size() == 0) return;
            Rect smallRect = getRectFromCircle(pointList.get(0), smallCircleRadius);
            while (pointList.size() > 0) {
                if (smallRect.contains((int)pointList.get(pointList.size() - 1).dx, (int)pointList.get(pointList.size() - 1).dy)) {
                    pointList.remove(pointList.size() - 1);
                } else {
                    break;
                }
            }
        }

        /**
         * Resamples a closed loop so neighbouring points are about pointCount apart, then removes
         * self-crossings. pointCount is the perimeter over MAX_POINT_COUNT, at least 2; a 3000 px
         * loop gives 5. A shorter segment keeps only its start point. A longer one is cut into
         * floor(dis / pointCount) equal steps, so a 12 px segment at spacing 5 gives its start and
         * its midpoint.
         */
        void _modify(List<Offset> pList) {
            List<Offset> temp = new ArrayList<>();
            for (int i = 0, n = pList.size(); i < n; ++i) {
                int pointCount = (int) Math.max(2, getLineDistance(pList) / MAX_POINT_COUNT);
                double dis = getDistanceFromPointToPoint(pList.get(i).dx, pList.get(i).dy, pList.get((i + 1) % n).dx, pList.get((i + 1) % n).dy);
                if (dis < pointCount) {
                    temp.add(pList.get(i));
                    continue;
                }
                double disScale = (int) (dis / pointCount);
                for (int t = 0; t < disScale; ++t) {
                    double x = pList.get(i).dx + (pList.get((i + 1) % n).dx - pList.get(i).dx) * t / disScale;
                    double y = pList.get(i).dy + (pList.get((i + 1) % n).dy - pList.get(i).dy) * t / disScale;
                    temp.add(new Offset((float) x, (float) y));
                }
            }
            // Crossing removal runs on the resampled copy before it replaces the list, which both
            // callers pass as pointList.
            checkIntersection(temp);
            pointList.clear();
            pointList.addAll(temp);
        }

        /**
         * Finds the first pair of non-adjacent segments that cross, cuts off the shorter side of
         * the loop at that crossing, and starts over. It stops when a full scan finds no crossing;
         * lists of 10 points or fewer are never tested.
         */
        void checkIntersection(List<Offset> source) {
            while (true) {
                int i = 0;
                int j = 1;
                // 每次删除交叉部分后从头重新检查
                while (true) {
                    if (i > source.size()) return;
                    if (j >= source.size()) {
                        i++;
                        j = i + 1;
                    }
                    if (i >= source.size() || j >= source.size()) return;
                    int next_j = (j + 1) % source.size();
                    int next_i = (i + 1) % source.size();
                    // Segments i to next_i and j to next_j must share no index. Through the wrap,
                    // the last segment joins the last point to the first.
                    if (next_i != next_j && i != j && j != next_i && i != next_j
                            && next_j < source.size() && next_i < source.size() && source.size() > 10
                            && intersection(source.get(i).dx, source.get(i).dy, source.get(next_i).dx, source.get(next_i).dy, source.get(j).dx, source.get(j).dy, source.get(next_j).dx, source.get(next_j).dy)) {
                        // lengthLeft counts the points from i to next_j, and lengthRight the rest
                        // of the loop through the wrap. With 100 distinct points, i = 10 and
                        // next_j = 21 give 11 against 89, so points 10 to 21 are removed. i = 2
                        // and next_j = 96 give 94 against 6, so only points 2 to 96 are kept.
                        int lengthRight = source.size() - next_j + i;
                        Offset jPoint = source.get(next_j);
                        int lengthLeft = next_j - i;
                        if (lengthRight < lengthLeft) {
                            while (source.size() > 0) {
                                if (!source.get(source.size() - 1).equals(jPoint)) {
                                    source.remove(source.size() - 1);
                                } else {
                                    break;
                                }
                            }
                            Offset iPoint = source.get(i);
                            while (source.size() > 0) {
                                if (!source.get(0).equals(iPoint)) {
                                    source.remove(0);
                                } else {
                                    break;
                                }
                            }
                            if (i == 0 && next_j == source.size() - 1) {
                                source.remove(source.size() - 1);
                            }
                        } else {
                            while (source.size() > i) {
                                if (!source.get(i).equals(jPoint)) {
                                    source.remove(i);
                                } else {
                                    break;
                                }
                            }
                            while (source.size() > i) {
                                if (source.get(i).equals(jPoint)) {
                                    source.remove(i);
                                } else {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    j = j + 1;
                }
            }
        }

        /**
         * Stores a copy of the outline only when the gesture really changed it. undoIndex then
         * points at the snapshot before the new one, or is -1 after the first.
         */
        void addUntoUnit() {
            if (isRealChange) {
                undoList.add(new UndoUnitState(touchState, _drawPathOrder, pointList));
                undoIndex = undoList.size() - 2;
            }
        }

        /**
         * Restores the snapshot at undoIndex as fresh copies, so later edits cannot change it, and
         * moves undoIndex one step back. Open outlines are redrawn open; closed ones get close
         * added.
         */
        void undo() {
            if (undoList.size() > 0 && undoIndex >= 0) {
                UndoUnitState temp = undoList.get(undoIndex);
                for (int i = undoIndex + 1; i < undoList.size(); ++i) {
                    undoList.remove(i);
                }
                undoIndex--;
                touchState = temp.currentTouchState;
                pointList.clear();
                for (Offset pt : temp.currentPointList) {
                    pointList.add(new Offset(pt.dx, pt.dy));
                }
                if (pointList.size() > 0) {
                    drawLine(false);
                    if (touchState == TouchState.editPath) {
                        drawPath.close();
                    }
                }
            } else {
                // Nothing to go back to, so the outline, the snapshots and the path are all
                // cleared; the view's undo then also resets its zoom.
                undoList.clear();
                pointList.clear();
                touchState = TouchState.none;
                drawPath.reset();
            }

            notifyListeners();
            checkCanUndo();
        }

        /**
         * Maps the outline to image pixels and fills it as a path on a bitmap the size of its
         * bounding box. It draws the image through that path with SRC_IN, so pixels outside the
         * outline stay transparent. Returns null without an image or when any step throws.
         */
        Bitmap clipImage() {
            if (image == null) {
                return null;
            }
            Bitmap result = null;
            //crop image
            try {
                List<Offset> clipList = new ArrayList<>();
                // One ratio serves both axes because startRect keeps the image's aspect ratio. A
                // 1000 px tall image shown 330 px tall gives about 3.03, so a point 100 px right
                // of startRect.left lands at image x 303.
                float imageRatio = (float)imageRect.height() / startRect.height();
                for (int i = 0; i < pointList.size(); ++i) {
                    Offset src = pointList.get(i);
                    clipList.add(new Offset(
                            (src.dx - startRect.left) * imageRatio, (src.dy - startRect.top) * imageRatio));
                }

                // -1 marks the bounds as unset until the first point is seen.
                float left = -1, top = -1, right = -1, bottom = -1;
                Path path = new Path();
                for (int i = 0; i < clipList.size(); ++i) {
                    Offset ptAt = clipList.get(i);
                    if (i == 0) {
                        path.moveTo(ptAt.dx, ptAt.dy);
                    } else {
                        path.lineTo(ptAt.dx, ptAt.dy);
                    }

                    if (left == -1) {
                        left = ptAt.dx;
                        top = ptAt.dy;
                        right = left;
                        bottom = top;
                    } else {
                        if (left > ptAt.dx) left = ptAt.dx;
                        if (top > ptAt.dy) top = ptAt.dy;
                        if (right < ptAt.dx) right = ptAt.dx;
                        if (bottom < ptAt.dy) bottom = ptAt.dy;
                    }
                }
                path.close();

                // The size is truncated to whole pixels. With no points the bounds stay at -1 and
                // the size is 0, which createBitmap rejects, so the catch below leads to null.
                Bitmap bmOverlay = Bitmap.createBitmap((int)(right - left), (int)(bottom - top), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOverlay);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                int s = canvas.saveLayer(0, 0, bmOverlay.getWidth(), bmOverlay.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                // Translating by the box's negative corner puts that corner at the bitmap origin.
                // The image, drawn at 0,0 in the same translated space, stays aligned with the
                // path.
                canvas.translate(-left, -top);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
                // SRC_IN keeps image pixels only where the filled path left coverage, with its
                // antialiased edge as partial alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(image, 0, 0, paint);
                paint.setXfermode(null);
                canvas.restoreToCount(s);
                result = bmOverlay;
            } catch (Exception e) {
                // Errors are printed and result stays null.
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Bounding-box rejection for segment p1 to p2 against the box of q1 and q2: it returns
         * false when both p ends lie beyond the same side on either axis.
         */
        boolean isScopeIntersect(Offset p1, Offset p2, Offset q1, Offset q2) {
            float maxX = Math.max(q2.dx, q1.dx);
            float minX = Math.min(q1.dx, q2.dx);
            if (p1.dx < minX && p2.dx < minX) return false;
            if (p1.dx > maxX && p2.dx > maxX) return false;
            float maxY = Math.max(q2.dy, q1.dy);
            float minY = Math.min(q1.dy, q2.dy);
            if (p1.dy < minY && p2.dy < minY) return false;
            return !(p1.dy > maxY) || !(p2.dy > maxY);
        }

        /**
         * Cross product of p1 - p3 and p2 - p3. Its sign gives the turn direction of p3, p1, p2,
         * and it is zero when they are collinear.
         */
        float crossProduct(Offset p1, Offset p2, Offset p3) {
            return (p1.dx - p3.dx) * (p2.dy - p3.dy) - (p2.dx - p3.dx) * (p1.dy - p3.dy);
        }

        /**
         * Bounding box of the points, truncated to ints; an empty list gives 0,0,0,0 because every
         * bound stays null.
         */
        Rect _getMinRect(List<Offset> pointList) {
            Float left = null, top = null, right = null, bottom = null;
            for (Offset pt : pointList) {
                if (left == null || left > pt.dx) {
                    left = pt.dx;
                }
                if (right == null || right < pt.dx) {
                    right = pt.dx;
                }
                if (top == null || top > pt.dy) {
                    top = pt.dy;
                }
                if (bottom == null || bottom < pt.dy) {
                    bottom = pt.dy;
                }
            }
            return new Rect(left == null ? 0 : left.intValue(), top == null ? 0 : top.intValue(), right == null ? 0 : right.intValue(), bottom == null ? 0 : bottom.intValue());
        }

        /**
         * Looks for a segment of the open stroke that crosses a later, non-adjacent one. A
         * crossing whose loop spans more than 30 px on either axis returns false at once; a
         * smaller loop is cut out and the scan goes on. True means no large loop was found.
         */
        boolean checkIntersectionList() {
            float cpOne, cpTwo;
            for (int i = 0; i < pointList.size() - 2; ++i) {
                Offset LOne = pointList.get(i);
                Offset RTwo = pointList.get(i + 1);
                for (int j = i + 2; j + 1 < pointList.size(); ++j) {
                    Offset LTwo = pointList.get(j);
                    Offset RTwothPoint = pointList.get(j + 1);
                    // A cheap bounding-box check comes first; two pairs of cross products then
                    // decide whether the segments really cross.
                    if (!isScopeIntersect(LTwo, RTwothPoint, RTwo, LOne)) continue;
                    cpOne = crossProduct(LTwo, LOne, RTwo);
                    cpTwo = crossProduct(LOne, RTwothPoint, RTwo);
                    if (cpOne * cpTwo < 0) continue;
                    cpOne = crossProduct(RTwo, RTwothPoint, LTwo);
                    cpTwo = crossProduct(RTwothPoint, LOne, LTwo);
                    if (cpOne * cpTwo >= 0) {
                        int leftOffset = i;
                        int rightOffset = j;
                        Rect sz = _getMinRect(pointList.subList(leftOffset, rightOffset));
                        // The loop is measured by the box of points i to j - 1; one wider or
                        // taller than 30 buffer pixels is not removed.
                        if (sz.width() > 30 || sz.height() > 30) {
                            return false;
                        }
                        // Removes points i to j - 1 by deleting at index i again and again, then
                        // redraws the open path.
                        for (int k = leftOffset; k < rightOffset; ++k) {
                            pointList.remove(leftOffset);
                        }
                        drawLine(false);
                    }
                }
            }
            return true;
        }
    }

    enum TouchState {
        drawPath, editPath, none
    }

    enum DrawPathOrder {
        first, last, none
    }

    /**
     * Mutable 2D point; smoothList changes points in place through set.
     */
    private static class Offset {
        float dx;
        float dy;

        public Offset(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
        }

        public void set(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
        }

        /**
         * Equality uses Float.compare, so 0.0 and -0.0 differ and NaN equals NaN; hashCode hashes
         * the same two floats.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Offset offset = (Offset)o;
            return Float.compare(offset.dx, dx) == 0 && Float.compare(offset.dy, dy) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dx, dy);
        }
    }

    /**
     * Undo snapshot. The constructor copies every point, so later changes to the live list or its
     * Offsets do not reach it.
     */
    private static class UndoUnitState {
        final TouchState currentTouchState;
        final DrawPathOrder drawPathOrder; //记录时的路径绘制方向
        final List<Offset> currentPointList = new ArrayList<>();

        UndoUnitState(TouchState currentTouchState, DrawPathOrder drawPathOrder, List<Offset> pointList) {
            this.currentTouchState = currentTouchState;
            this.drawPathOrder = drawPathOrder;
            for (Offset pt : pointList) {
                currentPointList.add(new Offset(pt.dx, pt.dy));
            }
        }
    }

    /**
     * Receives cut-done and undo availability after gestures and undo; while it is null nothing is
     * reported.
     */
    public void setCutImageCallback(CutImageCallback cutImageCallback) {
        this.cutImageCallback = cutImageCallback;
    }

    /**
     * Null when no image is set or cropping failed.
     */
    public Bitmap clipBitmap() {
        return cutActorImageController.clipImage();
    }

    /**
     * Undoes one step in the controller. Once no snapshots remain, it also resets zoom and pan so
     * the buffer fills the view again.
     */
    public void undo() {
        cutActorImageController.undo();
        if (cutActorImageController.undoList.size() == 0) {
            bitmapDstRect = new Rect(bitmapSrcRect);
            invalidate();
        }
    }

    /**
     * canCutDoneCallback gets true while the outline is closed; canUndoCallback gets true while at
     * least one snapshot exists.
     */
    public interface CutImageCallback {
        void canCutDoneCallback(boolean isCanCutDone);

        void canUndoCallback(boolean isCanUndo);
    }
}
