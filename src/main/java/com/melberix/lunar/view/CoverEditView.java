/*
 * Lets the user pan and pinch-zoom a bitmap behind a rectangular frame, then renders the framed
 * part into a bitmap of finalWitdh × finalHeight. The output size must be set before the first
 * draw with a bitmap, because its ratio picks the frame shape: square when equal, otherwise a
 * strip 0.467 times as tall as it is wide. Touches feed the MovePathUtils detectors, and release
 * snaps canvasRect back to cover the frame. getFinalBackGroundBitmap and getShareBitmapEditInfo
 * read the resulting canvasRect and scale.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melberix.android.sketch.model.ShareBitmapEditInfo;
import cn.melberix.android.sketch.utils.RectUtil;

import com.melberix.lunar.util.MovePathUtils;

/**
 * 封面图片的裁剪
 */
public class CoverEditView extends View {
	private Paint backGroundPaint;
	private Bitmap mSrcBitmap;
	private Rect srcRect;
	/**
	 * Where the image is drawn, in view pixels; it is moved and scaled in place by gestures, the
	 * snap-back and the export.
	 */
	private RectF canvasRect;
	private RectF stageRect;
	/**
	 * canvasLeft to canvasBottom keep the first-layout rectangle so getShareBitmapEditInfo can
	 * measure the pan against it.
	 */
	private float canvasLeft;
	private float canvasTop;
	private float canvasRight;
	private float canvasBottom;
	private float lastX;
	private float lastY;
	private boolean isScaling;
	private MovePathUtils movePathUtils;
	/**
	 * Zoom relative to the first layout. setScale multiplies it; the snap-back and the export
	 * overwrite it with absolute ratios.
	 */
	private float scale;
	private float canvasDx;
	private float canvasDy;
	private Paint stagePaint;
	private Bitmap finalShareBitmap;
	private Canvas finalShareCavas;
	private boolean isInit;
	private float normalWitdh;

	private float normalHeight;
	private Paint pngResetPaint;
	/**
	 * Export size in pixels. The export bitmap is allocated once at the rounded-up size, so later
	 * setter calls do not resize it.
	 */
	private float finalWitdh;
	private float finalHeight;

	public float getFinalWitdh() {
		return finalWitdh;
	}

	public void setFinalWitdh(float finalWitdh) {
		this.finalWitdh = finalWitdh;
	}

	public float getFinalHeight() {
		return finalHeight;
	}

	public void setFinalHeight(float finalHeight) {
		this.finalHeight = finalHeight;
	}

	public CoverEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		canvasDx = 0;
		canvasDy = 0;
		isScaling = false;
		scale = 1;
		isInit = true;
		//初始化
		init(context);
	}


	private void init(Context context) {
		backGroundPaint = new Paint();
		backGroundPaint.setAntiAlias(true);
		backGroundPaint.setColor(0x50000000);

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
		if (mSrcBitmap == null) {
			return;
		}
		// isInit is raised only in the constructor, so geometry is computed on the first draw that
		// has a bitmap and kept afterwards.
		if (isInit) {
			if (mSrcBitmap != null) {
				initBackGroundBitmap();
			}
			isInit = false;
		}
		//清空画布，画背景
		canvas.drawRect(canvasRect, pngResetPaint);
		drawBackground(canvas);
		//上边框
		canvas.drawRect(0, 0, getWidth(), stageRect.top, backGroundPaint);
		//中间左边框
		canvas.drawRect(0, stageRect.top, stageRect.left, stageRect.bottom, backGroundPaint);
		//中间右边框
		canvas.drawRect(stageRect.right, stageRect.top, getWidth(), stageRect.bottom, backGroundPaint);
		//下边框
		canvas.drawRect(0, stageRect.bottom, getWidth(), getHeight(), backGroundPaint);
		canvas.drawRect(stageRect, stagePaint);
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		mSrcBitmap = bitmap;
		srcRect = new Rect(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
		invalidate();
	}


	private void initBackGroundBitmap() {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float stageWidth = 0.94f * viewWidth;
		float stageHeight;
		// The ratio equals 1 only for a square output. An unset size (0) gives 0, NaN or infinity
		// and falls to the strip shape.
		if (finalWitdh / finalHeight == 1) {
			stageHeight = 0.8f * viewHeight;
			stageWidth = stageWidth <= stageHeight ? stageWidth : stageHeight;
			stageHeight = stageWidth;
		} else {
			// A 1080-wide view gives a 1015.2 × about 474.1 frame, centred.
			stageHeight = 0.467f * stageWidth;
		}
		stageRect.left = (viewWidth - stageWidth) / 2;
		stageRect.top = (viewHeight - stageHeight) / 2;
		stageRect.right = viewWidth - stageRect.left;
		stageRect.bottom = viewHeight - stageRect.top;
		float srcWidth = mSrcBitmap.getWidth();
		float srcHeight = mSrcBitmap.getHeight();
		float scaleX = stageWidth / srcWidth;
		float scaleY = stageHeight / srcHeight;
		// The larger factor makes the image cover the frame on both axes; the result is truncated
		// to whole pixels.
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
		// Snap-back: past twice the first width, shrink to exactly twice it with scale 2.
		// Otherwise grow by the larger shortfall ratio so the image reaches the frame, recording
		// scale against the first size.
		if (canvasRect.width() > normalWitdh * 2) {
			scale = 2;
			scaleRate = (normalWitdh * 2) / canvasRect.width();
			updateAllScale(scaleRate);
		} else {
			float widthScale = 1f;
			if (canvasRect.width() < stageRect.width()) {
				widthScale = stageRect.width() / canvasRect.width();
			}
			float heightScale = 1f;
			if (canvasRect.height() < stageRect.height()) {
				heightScale = stageRect.height() / canvasRect.height();
			}
			if (widthScale > 1f && widthScale >= heightScale) {
				scale = stageRect.width() / normalWitdh;
			} else if (heightScale > 1f) {
				scale = stageRect.height() / normalHeight;
			}
			scaleRate = Math.max(widthScale, heightScale);
			updateAllScale(scaleRate);
		}
		//移动画布左右边界
		float leftDx = 0;
		// One gap per axis is closed by shifting opposite to leftDx. A top edge at 700 with the
		// frame at 562.9 gives 137.1 and moves the image up.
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
		RectF dstRect = new RectF(canvasRect);
		if (null != mSrcBitmap && !mSrcBitmap.isRecycled()) {
			canvas.drawBitmap(mSrcBitmap, srcRect, dstRect, null);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = (event.getAction()) & MotionEvent.ACTION_MASK;
		float x = event.getX();
		float y = event.getY();
		// The scale detector joins only once a second finger is down, and stays on until release.
		if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() > 1) {
			isScaling = true;
		}
		movePathUtils.getGestureDetector().onTouchEvent(event);
		if (isScaling) {
			movePathUtils.getScaleDetector().onTouchEvent(event);
		}
		// Release snaps back and redraws. Returning true keeps the rest of the gesture coming
		// here.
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
		// Grows the image to reach the frame, along width for a portrait image and along height
		// otherwise. It then aligns edges, changing the on-screen state too.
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
		float ratio = finalWitdh / stageRect.width();
		float stageCanvasLeft = canvasRect.left - stageRect.left;
		float stageCanvasTop = canvasRect.top - stageRect.top;
		float stageCanvasWidth = canvasRect.width() * ratio;
		float stageCanvasHeight = canvasRect.height() * ratio;
		float stageFinalLeft = stageCanvasLeft * ratio;
		float stageFinalTop = stageCanvasTop * ratio;
		RectF stageFinalRect = new RectF(stageFinalLeft, stageFinalTop, stageFinalLeft + stageCanvasWidth, stageFinalTop + stageCanvasHeight);
		//底边对齐
		if (stageFinalRect.bottom < finalHeight) {
			stageFinalRect.offset(0, finalHeight - stageFinalRect.bottom);
		}

		//如果为空，创建最终bitmap，canvas
		if (finalShareBitmap == null) {
			finalShareBitmap = Bitmap.createBitmap((int) Math.ceil(finalWitdh), (int) Math.ceil(finalHeight), Bitmap.Config.RGB_565);
			finalShareCavas = new Canvas(finalShareBitmap);
			finalShareCavas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
		//画bitmap
		finalShareCavas.drawRect(stageFinalRect, pngResetPaint);
		// The white fill under the image covers the destination rectangle before the source bitmap
		// is scaled into it.
		finalShareCavas.drawBitmap(mSrcBitmap, srcRect, stageFinalRect, null);

		return finalShareBitmap;
	}

	/**
	 * 获得分享编辑数据
	 *
	 * @return
	 */
	public ShareBitmapEditInfo getShareBitmapEditInfo() {
		// Scales the first-layout rectangle by scale and reports the negated top-left difference
		// from canvasRect. The pan is thus measured from where pure zooming would have left the
		// image.
		RectF orignCanvasRect = new RectF(canvasLeft, canvasTop, canvasRight, canvasBottom);
		RectUtil.scaleRect(orignCanvasRect, scale, getWidth(), getHeight());
		float dx = canvasRect.left - orignCanvasRect.left;
		float dy = canvasRect.top - orignCanvasRect.top;
		return new ShareBitmapEditInfo(-dx, -dy, scale);
	}

	/**
	 * Compounds scale and applies the same factor to canvasRect.
	 */
	public void setScale(float scale) {
		this.scale *= scale;
		updateAllScale(scale);
		invalidate();
	}

	public void setOffset(float dx, float dy) {
		this.canvasDx += dx;
		this.canvasDy += dy;
		updateAllOffset(dx, dy, true);
		invalidate();
	}


}
