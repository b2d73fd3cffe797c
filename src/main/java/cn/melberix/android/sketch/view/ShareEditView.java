/*
 * Lets the user pan and pinch-zoom a screenshot behind a fixed frame, then crops what shows
 * through the frame's window into a 390x390 share bitmap. The layout is computed once, on the
 * first onDraw, because it needs the view size. It covers the frame image, the base screenshot
 * rect and the window rect, and it uses the orientation set beforehand. The stored scale and
 * offset are then applied and the result is fitted to the window. Touch, setScale and setOffset
 * move canvasRect, and each finger lift refits it so the window stays covered.
 * getFinalBackGroundBitmap and getShareBitmapEditInfo read that same canvasRect state.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.ShareBitmapEditInfo;
import cn.melberix.android.sketch.utils.MovePathUtils;
import cn.melberix.android.sketch.utils.RectUtil;

public class ShareEditView extends View {
    //画布尺寸
    private float stageWidth = 660f;
    private float stageHeight = 460f;
    /**
     * Window the screenshot is seen through; onDraw dims everything outside it, and the share
     * bitmap is cropped to it.
     */
    private RectF stageRect;
    /**
     * Screen rect the whole screenshot is drawn into; offsets and scales change it, and fitting
     * keeps it covering stageRect.
     */
    private RectF canvasRect;
    private RectF outEdgeRect;//包含Canvas四边与边框的矩形区域
    private Bitmap mSrcBitmap;//截屏
    private Rect srcRect;//mSrcBitmap 矩形区域
    private MovePathUtils movePathUtils;
    private float lastX, lastY;
    private boolean isScaling = false;//当前是否触发缩放行为
    /**
     * scale is the absolute zoom relative to canvasWidth, while canvasDx and canvasDy sum every
     * applied offset in the sign convention of updateAllOffset.
     */
    private float scale = 1f, canvasDx = 0f, canvasDy = 0f;//缩放位移信息
    /**
     * Stays true until the first draw, which is the only place the layout and the stored scale and
     * offset are applied.
     */
    private boolean isInit = true;

    /**
     * Output of getFinalBackGroundBitmap, created on the first call and reused after that.
     */
    private Bitmap finalShareBitmap;
    private Canvas finalShareCavas;

    private Context context;
    private Paint backGroundPaint;
    private Paint cavasPaint;

    private int orientation = 0;//横竖屏标志
    //屏幕分为白板边缘前的位置和留出可编辑白板区域
    private float canvasWidth, canvasHeight;//可编辑白板区域的宽和高
    /**
     * Base position of canvasRect before any scaling or panning; getShareBitmapEditInfo measures
     * the current state against it.
     */
    private float canvasLeft, canvasTop, canvasRight, canvasBottom;//可编辑白板区域的四个坐标

    private Bitmap outEdgeBitmap;
    private Rect outEdgeBitmapRect;

    public ShareEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        backGroundPaint = new Paint();
        backGroundPaint.setAlpha((int) (0.6 * 255f));
        movePathUtils = new MovePathUtils(context, this);
        canvasRect = new RectF();
        outEdgeRect = new RectF();
        cavasPaint = new Paint();
        cavasPaint.setStyle(Paint.Style.STROKE);
        cavasPaint.setColor(Color.YELLOW);
        stageRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: base rects first, then the stored zoom and pan, then fitting to the
        // window.
        if (isInit) {//有了View的宽高信息后,可以确定其他信息.
            if (mSrcBitmap != null) {
                initBackGroundBitmap();//因为横竖屏切换,导致Bitmap更改有延迟,在此刻真正赋值
            }
            updateAllScale(this.scale);
            updateAllOffset(canvasDx, canvasDy, false);
            fitCanvasSizeAndLocation();
            isInit = false;
        }
        drawBackground(canvas);
        //利用四个空白矩形包围画布.非画布边框区域.
        canvas.drawRect(0, 0, getWidth(), stageRect.top - 2, backGroundPaint);//上区域
        canvas.drawRect(0, stageRect.top - 2, stageRect.left - 2, stageRect.bottom + 2, backGroundPaint);//左区域
        canvas.drawRect(stageRect.right + 2, stageRect.top - 2, getWidth(), stageRect.bottom + 2, backGroundPaint);//右区域
        canvas.drawRect(0, stageRect.bottom + 2, getWidth(), getHeight(), backGroundPaint);//下区域
        canvas.drawBitmap(outEdgeBitmap, outEdgeBitmapRect, outEdgeRect, null);
    }

    /**
     * Only stores the bitmap; its layout happens on the first draw, so call this before the view
     * draws.
     */
    public void setBackgroundBitmap(Bitmap srcBitmap) {
        this.mSrcBitmap = srcBitmap;
        srcRect = new Rect(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
    }

    /**
     * 计算背景图在屏幕画布上矩形区域
     */
    private void initBackGroundBitmap() {
        // Portrait example with a 1000x2000 view: canvasWidth is 720 and canvasHeight is
        // 720*900/562 ≈ 1153. Left is 140, and top is 423.5 before being raised by 112 to 311.5.
        // The window is 520 wide and centred horizontally.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            outEdgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_edit_edge);
            outEdgeBitmapRect = new Rect();
            outEdgeBitmapRect.set(0, 0, outEdgeBitmap.getWidth(), outEdgeBitmap.getHeight());
            float factor = 900f / 562f;
            canvasWidth = getWidth() * 0.72f;
            canvasHeight = canvasWidth * factor;
            canvasLeft = (getWidth() - canvasWidth) / 2f;
            canvasTop = (getHeight() - canvasHeight) / 2f;
            canvasRight = canvasLeft + canvasWidth;
            canvasBottom = canvasTop + canvasHeight;
            canvasRect.set(canvasLeft, canvasTop, canvasRight, canvasBottom);
            canvasRect.offset(0, getHeight() * -0.056f);
            canvasTop = canvasRect.top;
            canvasBottom = canvasRect.bottom;
            // The frame is as wide as canvasWidth and right-aligned with canvasRect. With the
            // numbers above its height is 720*0.942+4 = 682.24; it is centred vertically, then
            // raised by 124.
            float edgeHeight = canvasWidth * 0.942f + getWidth() * 0.004f;
            outEdgeRect.right = canvasRect.right;
            outEdgeRect.left = canvasRect.right - canvasWidth;
            outEdgeRect.top = (getHeight() - edgeHeight) / 2f;
            outEdgeRect.bottom = outEdgeRect.top + edgeHeight;
            outEdgeRect.offset(0, getHeight() * -0.062f);
            stageWidth = getWidth() * 0.52f;
            stageHeight = getWidth() * 0.52f;
            float stageOfsetY = getWidth() * 0.028f;//超出画布边缘需要偏移一些
            // The window top follows the frame top plus an inset (28 at width 1000), so the window
            // sits inside the frame image.
            float stageStartY = outEdgeRect.top + stageOfsetY;
            float stageStartX = (getWidth() - stageWidth) / 2f;
            stageRect.set(stageStartX, stageStartY, stageStartX + stageWidth + 3, stageStartY + stageHeight - 2);
        } else {
            //横屏
            outEdgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_edit_edge_landscape);
            outEdgeBitmapRect = new Rect();
            outEdgeBitmapRect.set(0, 0, outEdgeBitmap.getWidth(), outEdgeBitmap.getHeight());
            float factor = 900f / 562f;
            // In landscape all sizes derive from the view height, and the window's right edge is
            // anchored 0.068*height left of the frame's right edge.
            canvasWidth = getHeight() * 0.579f;
            canvasHeight = canvasWidth * factor;
            canvasLeft = (getWidth() - canvasWidth) / 2f;
            canvasTop = (getHeight() - canvasHeight) / 2f;
            canvasRight = canvasLeft + canvasWidth;
            canvasBottom = canvasTop + canvasHeight;
            canvasRect.set(canvasLeft, canvasTop, canvasRight, canvasBottom);
            float edgeHeight = canvasWidth * 0.986f + getHeight() * 0.004f;
            outEdgeRect.right = canvasRect.right;
            outEdgeRect.left = canvasRect.right - canvasWidth;
            outEdgeRect.top = (getHeight() - edgeHeight) / 2f;
            outEdgeRect.bottom = outEdgeRect.top + edgeHeight;
            stageWidth = getHeight() * 0.436f;
            stageHeight = getHeight() * 0.436f;
            float stageOfsetX = getHeight() * 0.068f;//超出画布边缘需要偏移一些
            float stageOfsetY = getHeight() * 0.02133f;//超出画布边缘需要偏移一些
            float stageStartY = outEdgeRect.top + stageOfsetY;
            float stageStartX = (outEdgeRect.right - stageOfsetX);
            stageRect.set(stageStartX - stageWidth, stageStartY, stageStartX + 1, stageStartY + stageHeight + 1);
        }
    }

    /**
     * 保证白板在裁剪区域内
     */
    private void fitCanvasSizeAndLocation() {
        // canvasRect may grow to twice canvasWidth and may not be narrower than the window. dScale
        // is the relative factor that reaches that bound: canvasWidth 400 with a current width of
        // 1000 gives dScale 0.8. scale itself is set to the absolute value.
        float maxScale = 2f;

        if (canvasRect.width() > canvasWidth * maxScale) {//给了缩放最大限制
            float dScale = canvasWidth * maxScale / canvasRect.width();
            scale = maxScale;
            updateAllScale(dScale);
        } else if (canvasRect.width() < stageRect.width()) {//cavas宽小于透明块矩形宽
            float dScale = stageRect.width() / canvasRect.width();
            scale = stageRect.width() / canvasWidth;
            updateAllScale(dScale);
        }

        float dx = 0;
        float dy = 0;
        //满足一个就进来.但不会满足两个.仍只需要算一次
        if (canvasRect.left > stageRect.left) {
            dx = canvasRect.left - stageRect.left;
        } else if (canvasRect.right < stageRect.right) {
            dx = canvasRect.right - stageRect.right;
        }
        if (canvasRect.top > stageRect.top) {
            dy = canvasRect.top - stageRect.top;
        } else if (canvasRect.bottom < stageRect.bottom) {
            dy = canvasRect.bottom - stageRect.bottom;
        }
        // The applied correction is added to the running totals, so canvasDx and canvasDy stay
        // consistent with canvasRect.
        canvasDx += dx;
        canvasDy += dy;
        updateAllOffset(dx, dy, true);//靠边的偏移.实时更新到view中
    }

    /**
     * 确保只要canvas与stage有交集,就总是绘制canvas内容
     */
    private void drawBackground(Canvas canvas) {
        // The full screenshot is stretched into canvasRect; the parts outside the window are then
        // covered by the dimmed rects.
        RectF srcDesRectF = new RectF(canvasRect);
        canvas.drawBitmap(mSrcBitmap, srcRect, srcDesRectF, null);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index, so ACTION_POINTER_DOWN is recognised for any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        // Scaling mode starts only when a second finger lands, and only in that mode does the
        // scale detector get events; the gesture detector gets every event.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() > 1) {//多指争取判断
            isScaling = true;
        }
        movePathUtils.getGestureDetector().onTouchEvent(event);
        if (isScaling) {
            movePathUtils.getScaleDetector().onTouchEvent(event);
        }
        // Lifting the finger refits the screenshot into the window and ends scaling mode.
        if (action == MotionEvent.ACTION_UP) {
            fitCanvasSizeAndLocation();
            this.invalidate();
            isScaling = false;
        }

        lastX = x;
        lastY = y;

        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Moves canvasRect by the negated delta, so a positive dx moves it left; canvasDx and canvasDy
     * use this same convention.
     */
    private void updateAllOffset(float dx, float dy, boolean inAnimator) {
        canvasRect.offset(-dx, -dy);
    }

    /**
     * Takes a relative factor, not the absolute scale, and passes the view size to
     * RectUtil.scaleRect.
     */
    private void updateAllScale(float scale) {
         RectUtil.scaleRect(canvasRect, scale, getWidth(), getHeight());
    }


    //缩略图转换
    public Bitmap getFinalBackGroundBitmap() {

        // Applies the same minimum width and edge correction as fitCanvasSizeAndLocation, but
        // without the twice-canvasWidth limit, before cropping.
        if (this.canvasRect.width() < stageRect.width()) {
            scale = stageRect.width() / canvasWidth;
            updateAllScale( stageRect.width() / canvasRect.width());
        }

        float dx = 0;
        float dy = 0;
        //满足一个就进来.但不会满足两个.仍只需要算一次
        if (canvasRect.left > stageRect.left) {
            dx = canvasRect.left - stageRect.left;
        } else if (canvasRect.right < stageRect.right) {
            dx = canvasRect.right - stageRect.right;
        }
        if (canvasRect.top > stageRect.top) {
            dy = canvasRect.top - stageRect.top;
        } else if (canvasRect.bottom < stageRect.bottom) {
            dy = canvasRect.bottom - stageRect.bottom;
        }
        canvasDx += dx;
        canvasDy += dy;
        updateAllOffset(dx, dy, true);//靠边的偏移.实时更新到view中

        invalidate();

        int desBitmapWidth = 390;
        int desBitmapHeight = 390;
        // Maps window coordinates to the 390-pixel output. A 520-wide window gives a zoom of 0.75,
        // so a canvasRect starting 40 left of the window starts at -30 in the output.
        float mBitmapZoomScale = desBitmapWidth / stageRect.width();
        RectF srcDesRectF = new RectF(mBitmapZoomScale * (canvasRect.left - stageRect.left),
                mBitmapZoomScale * (canvasRect.top - stageRect.top),
                mBitmapZoomScale * (canvasRect.width()) + mBitmapZoomScale * (canvasRect.left - stageRect.left),
                mBitmapZoomScale * (canvasRect.height()) + mBitmapZoomScale * (canvasRect.top - stageRect.top));

        // If the mapped screenshot ends above the output's bottom edge, it is shifted down so its
        // bottom lands on 390.
        if (srcDesRectF.bottom < desBitmapHeight) {
            srcDesRectF.offset(0, (desBitmapHeight - srcDesRectF.bottom));
        }

        // Created once and reused, so every call returns the same bitmap instance, redrawn. The
        // draw filter adds anti-aliasing and bitmap filtering to the scaled drawing.
        if (finalShareBitmap == null) {
            finalShareBitmap = Bitmap.createBitmap(desBitmapWidth, desBitmapHeight, Bitmap.Config.RGB_565);
            finalShareCavas = new Canvas(finalShareBitmap);
            finalShareCavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        finalShareCavas.drawBitmap(mSrcBitmap, srcRect, srcDesRectF, null);
        return finalShareBitmap;
    }


    //白板编辑状态信息
    public ShareBitmapEditInfo getShareBitmapEditInfo(){//scale offsetX offsetY
         // Rebuilds the base rect, scales it by the absolute scale, and reports how far canvasRect
         // sits from it, negated to match the canvasDx sign.
         RectF rect = new RectF(canvasLeft, canvasTop, canvasRight, canvasBottom);
        RectUtil.scaleRect(rect, scale, getWidth(), getHeight());
         float dx=canvasRect.left-rect.left;
         float dy=canvasRect.top-rect.top;
        return new ShareBitmapEditInfo(-dx,-dy,scale);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return this.orientation;
    }


    //切换分享编辑页面需要初始化当前 位移和缩放
    public void initOffsetAndScale(float canvasDx, float canvasDy, float scale) {
        // The values are only stored; they take effect in the isInit pass of onDraw, so call this
        // before the first draw.
        this.scale = scale;
        this.canvasDx = canvasDx;
        this.canvasDy = canvasDy;
    }

    public void setScale(float dScale) {
        // dScale multiplies the absolute scale; no limit is applied until the next fit on finger
        // lift.
        scale *= dScale;
        updateAllScale(dScale);
        invalidate();
    }

    public void setOffset(float dx, float dy) {
        // Panning is not limited here either; the fit on finger lift corrects it.
        canvasDx += dx;
        canvasDy += dy;
        updateAllOffset(dx, dy, true);
        invalidate();
    }



    public void onDestroy(){
        // Releases the frame bitmap; onDraw draws it, so the view must not draw afterwards.
        if (outEdgeBitmap!=null){
            outEdgeBitmap.recycle();
        }
    }
}
