/*
 * Lets the user pan and pinch-zoom a bitmap behind a circular window, then renders what lies
 * inside the circle into a 300×300 bitmap. setBackgroundBitmap stores the image and raises isInit.
 * The next onDraw, once the view has a size, builds the square stage, the two dimming paths and
 * canvasRect, the image's on-screen rectangle sized to cover the stage. Touches feed the detectors
 * from MovePathUtils. On release, fitCanvasSizeAndLocation snaps canvasRect back so it is no wider
 * than twice its first width and reaches the stage edges. canvasRect and scale are the state that
 * getFinalBackGroundBitmap and getShareBitmapEditInfo read.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melberix.android.sketch.model.ShareBitmapEditInfo;
import cn.melberix.android.sketch.utils.RectUtil;

import com.melberix.lunar.util.MovePathUtils;

/**
 * 选中的图片的裁剪
 */
public class CircleEditView extends View {
	private Paint backGroundPaint;
	private Bitmap mSrcBitmap;
	private Rect srcRect;
	/**
	 * Where the image is drawn, in view pixels. It is moved and scaled in place, and the
	 * snap-back, the export and the edit info all read it.
	 */
	private RectF canvasRect;
	private float stageWidth = 660;
	private float stageHeight = 460;
	private RectF stageRect;
	/**
	 * canvasLeft to canvasBottom keep the rectangle from the first layout, before any gesture, so
	 * getShareBitmapEditInfo can measure the pan against it.
	 */
	private float canvasLeft;
	private float canvasTop;
	private float canvasRight;
	private float canvasBottom;
	private Path topPath;
	private Path bottomPath;
	private float lastX;
	private float lastY;
	private boolean isScaling = false;
	private Context context;
	private MovePathUtils movePathUtils;
	/**
	 * Zoom relative to the first layout. setScale multiplies it, while the snap-back and the
	 * export overwrite it with absolute values such as 2 or stage width over normalWitdh.
	 */
	private float scale = 1;
	private float canvasDx = 0;
	private float canvasDy = 0;
	private Paint stagePaint;
	private Bitmap finalShareBitmap;
	private Canvas finalShareCavas;
	/**
	 * Cleared once onDraw has built the layout. setBackgroundBitmap raises it again, so a new
	 * bitmap is laid out against the current view size.
	 */
	private boolean isInit = true;
	private Paint pngResetPaint;
	/**
	 * Image size at the first layout, the zoom-1 reference for the 2x width cap and for scale.
	 */
	private float normalWitdh;
	private float normalHeight;

	public CircleEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	private void init(Context context) {
		this.context = context;
		backGroundPaint = new Paint();
		// Paint's default colour is black, so alpha 153 turns everything outside the circle into a
		// translucent black veil.
		backGroundPaint.setAlpha(153);
		backGroundPaint.setAntiAlias(true);

		movePathUtils = new MovePathUtils(context, this);
		canvasRect = new RectF();

		stagePaint = new Paint();
		stagePaint.setStyle(Paint.Style.STROKE);
		stagePaint.setStrokeWidth(2);
		stagePaint.setColor(0xffffffff);
		stagePaint.setAntiAlias(true);

		stageRect = new RectF();
		pngResetPaint = new Paint();
		pngResetPaint.setColor(0xffffffff);
		pngResetPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layout waits for the first draw because getWidth and getHeight are known only after
		// layout. Without a bitmap isInit is still cleared, and the paths stay null, so nothing is
		// drawn until setBackgroundBitmap raises it again.
		if (isInit) {
			if (mSrcBitmap != null) {
				initBackGroundBitmap();
			}
			isInit = false;
		}
		if (null != topPath && null != bottomPath) {
			// Drawing order is a white fill under the image, the image, the veil paths over it,
			// then the circle outline on top.
			canvas.drawRect(canvasRect, pngResetPaint);
			drawBackground(canvas);
			canvas.drawPath(topPath, backGroundPaint);
			canvas.drawPath(bottomPath, backGroundPaint);
			// Centred in the view with radius half the stage width; this matches stageRect because
			// the stage is a centred square.
			canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, stageRect.width() / 2, stagePaint);
		}
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		this.mSrcBitmap = bitmap;
		srcRect = new Rect(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
		isInit = true;
		invalidate();
	}


	/**
	 * Stage side is min(94% of width, 80% of height), centred. For a 1080×1600 view that is
	 * min(1015.2, 1280) = 1015.2.
	 */
	private void initBackGroundBitmap() {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float width = 0.94f * viewWidth;
		float height = 0.8f * viewHeight;
		width = width <= height ? width : height;
		height = width;

		stageRect.left = (viewWidth - width) / 2;
		stageRect.top = (viewHeight - height) / 2;
		stageRect.right = viewWidth - stageRect.left;
		stageRect.bottom = viewHeight - stageRect.top;
		// Runs from the top-left corner down to mid-height, across to the stage and over the upper
		// half of the circle (start 180°, sweep 180°). It then goes out to the right edge and back
		// up, filling the upper area minus the upper semicircle.
		topPath = new Path();
		topPath.moveTo(0, 0);
		topPath.lineTo(0, viewHeight / 2f);
		topPath.lineTo(stageRect.left, viewHeight / 2f);
		topPath.arcTo(stageRect, 180, 180);
		topPath.lineTo(viewWidth, viewHeight / 2f);
		topPath.lineTo(viewWidth, 0);
		topPath.lineTo(0, 0);
		topPath.close();

		// Mirrors topPath with a −180° sweep through the lower half of the circle, so the two
		// paths together cover everything outside the circle.
		bottomPath = new Path();
		bottomPath.moveTo(0, viewHeight);
		bottomPath.lineTo(0, viewHeight / 2f);
		bottomPath.lineTo(stageRect.left, viewHeight / 2f);
		bottomPath.arcTo(stageRect, 180, -180);
		bottomPath.lineTo(viewWidth, viewHeight / 2f);
		bottomPath.lineTo(viewWidth, viewHeight);
		bottomPath.lineTo(0, viewHeight);
		bottomPath.close();

		float srcWidth = mSrcBitmap.getWidth();
		float srcHeight = mSrcBitmap.getHeight();
		float scaleX = width / srcWidth;
		float scaleY = height / srcHeight;
		// The larger factor makes the image cover the stage both ways. For a 2000×1000 bitmap on a
		// 1015.2 stage, scaleX is 0.5076 and scaleY is 1.0152. That gives 2030×1015 after
		// truncation, and canvasLeft = (1080 − 2030) / 2 = −475.
		float scale = Math.max(scaleX, scaleY);

		float finalWidth = (int) (srcWidth * scale);
		float finalHeight = (int) (srcHeight * scale);
		normalWitdh = finalWidth;
		normalHeight = finalHeight;

		canvasLeft = (viewWidth - finalWidth) / 2;
		canvasTop = (viewHeight - finalHeight) / 2;
		canvasRight = canvasLeft + finalWidth;
		canvasBottom = canvasTop + finalHeight;
		canvasRect.set(canvasLeft, canvasTop, canvasRight, canvasBottom);
	}

	private void fitCanvasSizeAndLocation() {
		//先放大画布
		float scaleRate = 1f;
		// Zoomed past twice the first width: shrink back to exactly twice it and record scale 2.
		if (canvasRect.width() > normalWitdh * 2) {
			scale = 2;
			scaleRate = (normalWitdh * 2) / canvasRect.width();
			updateAllScale(scaleRate);
		} else {
			float widthScale = 1f;
			// Smaller than the stage on a side: grow by the larger shortfall ratio so both sides
			// reach the stage. scale becomes stage over first size on the side that fell shorter.
			if (canvasRect.width() < stageRect.width()) {
				widthScale = stageRect.width() / canvasRect.width();
			}
			float heightScale = 1f;
			if (canvasRect.height() < stageRect.height()) {
				heightScale = stageRect.height() / canvasRect.height();
			}
			if (widthScale > 1f && widthScale >= heightScale) {
				scale = stageRect.width() / normalWitdh;
			} else if (heightScale > widthScale) {
				scale = stageRect.height() / normalHeight;
			}
			scaleRate = Math.max(widthScale, heightScale);
			updateAllScale(scaleRate);
		}
		//移动画布左右边界
		float leftDx = 0;
		// One gap per axis is then closed: leftDx is the gap and updateAllOffset shifts by its
		// negative. A left edge at 120 with the stage at 32.4 gives 87.6, moving the image left; a
		// right edge inside the stage gives a negative value and a move right.
		if (canvasRect.left > stageRect.left) {
			leftDx = canvasRect.left - stageRect.left;
		} else if (canvasRect.right < stageRect.right) {
			leftDx = canvasRect.right - stageRect.right;
		}
		//移动画布内容上下边界
		float leftDy = 0;
		if (canvasRect.top > stageRect.top) {
			leftDy = canvasRect.top - stageRect.top;
		} else if (canvasRect.bottom < stageRect.bottom) {
			leftDy = canvasRect.bottom - stageRect.bottom;
		}
		canvasDx += leftDx;
		canvasDy += leftDy;
		updateAllOffset(leftDx, leftDy, true);
	}

	/**
	 * 画背景
	 *
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		if (null != mSrcBitmap && !mSrcBitmap.isRecycled()) {
			RectF dstRect = new RectF(canvasRect);
			canvas.drawBitmap(mSrcBitmap, srcRect, dstRect, null);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = (event.getAction()) & MotionEvent.ACTION_MASK;
		float x = event.getX();
		float y = event.getY();
		// The scale detector sees events only after a second finger lands, and keeps seeing them
		// until release.
		if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() > 1) {
			isScaling = true;
		}
		movePathUtils.getGestureDetector().onTouchEvent(event);
		if (isScaling) {
			movePathUtils.getScaleDetector().onTouchEvent(event);
		}
		// On release the image is snapped back and redrawn. Returning true keeps the rest of the
		// gesture coming to this view.
		if (action == MotionEvent.ACTION_UP) {
			fitCanvasSizeAndLocation();
			invalidate();
			isScaling = false;
		}

		lastX = x;
		lastY = y;
		return true;
	}


	/**
	 * 更新所有对象的位置
	 *
	 * @param dx             移动的距离
	 * @param dy             移动的距离
	 * @param offsetBgBitmap 未使用
	 */
	private void updateAllOffset(float dx, float dy, boolean offsetBgBitmap) {
		// 背景Bitmap
		canvasRect.offset(-dx, -dy);
	}

	/**
	 * 更新所有内容的缩放
	 *
	 * @param scaleRate 缩放的比率
	 */
	private void updateAllScale(float scaleRate) {
		// 背景Bitmap
		RectUtil.scaleRect(canvasRect, scaleRate, getWidth(), getHeight());
	}


	/**
	 * 获得最终图
	 *
	 * @return
	 */
	public Bitmap getFinalBackGroundBitmap() {
		if (null == mSrcBitmap || mSrcBitmap.isRecycled()) {
			return null;
		}
		// Before exporting, the image is grown to reach the stage: along width for a portrait
		// image, along height otherwise. Its edges are then aligned as in the snap-back, which
		// also changes the on-screen state and redraws.
		if (normalWitdh < normalHeight) {
			if (canvasRect.width() < stageRect.width()) {
				float widthScale = stageRect.width() / canvasRect.width();
				float orignWidthScale = stageRect.width() / normalWitdh;
				scale = orignWidthScale;
				updateAllScale(widthScale);
			}
		} else {
			float heightScale = 1f;
			if (canvasRect.height() < stageRect.height()) {
				heightScale = stageRect.height() / canvasRect.height();
				scale = stageRect.height() / normalHeight;
				updateAllScale(heightScale);
			}
		}
		//移动画布左右边界
		float leftDx = 0;
		if (canvasRect.left > stageRect.left) {
			leftDx = canvasRect.left - stageRect.left;
		} else if (canvasRect.right < stageRect.right) {
			leftDx = canvasRect.right - stageRect.right;
		}
		//移动画布内容上下边界
		float leftDy = 0;
		if (canvasRect.top > stageRect.top) {
			leftDy = canvasRect.top - stageRect.top;
		} else if (canvasRect.bottom < stageRect.bottom) {
			leftDy = canvasRect.bottom - stageRect.bottom;
		}
		canvasDx += leftDx;
		canvasDy += leftDy;
		updateAllOffset(leftDx, leftDy, true);
		invalidate();

		//获得最终在stage中图片的位置信息
		float ratio = 300f / stageRect.width();
		float stageCanvasLeft = canvasRect.left - stageRect.left;
		float stageCanvasTop = canvasRect.top - stageRect.top;
		float stageCanvasWidth = canvasRect.width() * ratio;
		float stageCanvasHeight = canvasRect.height() * ratio;
		float stageFinalLeft = stageCanvasLeft * ratio;
		float stageFinalTop = stageCanvasTop * ratio;
		RectF stageFinalRect = new RectF(stageFinalLeft, stageFinalTop, stageFinalLeft + stageCanvasWidth, stageFinalTop + stageCanvasHeight);
		//底边对齐
		if (stageFinalRect.bottom < 300) {
			stageFinalRect.offset(0, 300 - stageFinalRect.bottom);
		}

		//如果为空，创建最终bitmap，canvas
		if (finalShareBitmap == null) {
			finalShareBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);
			finalShareCavas = new Canvas(finalShareBitmap);
			finalShareCavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
		//画bitmap
		finalShareCavas.drawRect(stageFinalRect, pngResetPaint);
		finalShareCavas.drawBitmap(mSrcBitmap, srcRect, stageFinalRect, null);

		return finalShareBitmap;
	}

	/**
	 * 获得分享编辑数据
	 *
	 * @return
	 */
	public ShareBitmapEditInfo getShareBitmapEditInfo() {
		// Scales the first-layout rectangle by the tracked scale through RectUtil, then reports
		// the negated top-left difference from canvasRect, together with scale. The pan is
		// therefore relative to where pure zooming would have left the image.
		RectF orignCanvasRect = new RectF(canvasLeft, canvasTop, canvasRight, canvasBottom);
		RectUtil.scaleRect(orignCanvasRect, scale, getWidth(), getHeight());
		float dx = canvasRect.left - orignCanvasRect.left;
		float dy = canvasRect.top - orignCanvasRect.top;
		return new ShareBitmapEditInfo(-dx, -dy, scale);
	}

	/**
	 * Compounds scale and applies the same factor to canvasRect; two calls with 1.1 leave scale at
	 * 1.21.
	 */
	public void setScale(float scale) {
		this.scale *= scale;
		updateAllScale(scale);
		invalidate();
	}

	/**
	 * canvasRect moves by −dx, −dy, the same sign rule the snap-back uses when it closes a gap.
	 */
	public void setOffset(float dx, float dy) {
		this.canvasDx += dx;
		this.canvasDy += dy;
		updateAllOffset(dx, dy, true);
		invalidate();
	}

	public void onDestroy() {
	}



}
