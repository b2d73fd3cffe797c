/*
 * Builds a camera preview container: a SurfaceView fills the view, an inflated overlay layout with
 * a close button and tips text sits on top, and drawing clips everything to a shape with rounded
 * top corners and square bottom corners. The owner registers ready and destroyed callbacks, which
 * the SurfaceHolder callback fires as the surface is created, resized or destroyed. Once
 * isSurfaceReady reports true, the owner reads the Surface through getPreviewSurface. Each draw
 * also paints a dark half-transparent mask with a dashed white frame around a clear window, whose
 * bounds and corner radius come from the start options. Errors in setup and drawing are logged and
 * swallowed rather than thrown.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.melberix.toolssdk.R
import com.melberix.toolssdk.model.dsbridge.camera.JSICameraStartControl
import com.melberix.toolssdk.view.MaskOverlayView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 自定义相机预览View
 * 负责管理SurfaceView和预览界面
 *
 * 功能特点：
 * 1. SurfaceView容器管理
 * 2. 预览界面覆盖层
 * 3. 关闭按钮交互
 * 4. 预览状态管理
 * 5. Surface状态监听
 *
 * 使用方式：
 * ```kotlin
 * val cameraPreviewView = CameraPreviewView(context, option) {
 *     // 关闭按钮点击回调
 *     finish()
 * }
 * rootContainer.addView(cameraPreviewView)
 * ```
 */
class CameraPreviewView(
    context: Context,
    private val option: JSICameraStartControl,
    private val onCloseClick: () -> Unit
) : FrameLayout(context) {
    
    // SurfaceView用于显示相机预览
    private val surfaceView: SurfaceView = SurfaceView(context)

    // Surface状态（跟踪自身管理的状态）
    private var isSurfaceReady = false

    // 覆盖层容器引用
    private var overlayContainer: View? = null

    // Surface状态回调
    private var onSurfaceReady: (() -> Unit)? = null
    /**
     * Invoked from surfaceDestroyed after the ready flag is cleared; per SurfaceHolder.Callback
     * the surface is still usable during that call and is released after it returns, so the
     * consumer must stop rendering to it there.
     */
    private var onSurfaceDestroyed: (() -> Unit)? = null

    // 圆角半径（像素）
    private var cornerRadiusPx: Float = 0f
    /**
     * Radius in dp from the options, defaulting to 20; init converts it to pixels, e.g. 20dp at
     * density 3.0 gives 60px, and dispatchDraw applies it only to the top-left and top-right
     * corners.
     */
    private val cornerRadiusDp: Float = option.radius ?: 20f

    /**
     * 初始化预览界面
     * 包括圆角换算、SurfaceView设置、覆盖层创建、关闭按钮配置
     */
    init {
        // Any exception here is logged and swallowed, so the view is still constructed; the
        // SurfaceView is added before the overlay, so an inflation failure leaves only the
        // SurfaceView in place.
        try {
            // === 圆角半径dp转px ===
            cornerRadiusPx = context.resources.displayMetrics.density * cornerRadiusDp
            ExtLog.dCamera("圆角半径转换: ${cornerRadiusDp}dp -> ${cornerRadiusPx}px")

            // === 设置SurfaceView ===
            setupSurfaceView()

            // === 设置覆盖层 ===
            setupOverlayView { v ->
                onCloseClick()
                // The close callback runs before the click is reported to the analytics helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Width and height are 0 during construction, so the log is posted to run after layout
            // and report the real size.
            post {
                val width = this.width
                val height = this.height
                ExtLog.dCamera("CameraPreviewView宽高: ${width}x${height}")
            }
            
        } catch (e: Exception) {
            ExtLog.dCamera("初始化预览视图失败：${e.message}")
        }
    }
    
    /**
     * 设置SurfaceView
     * 配置像素格式、状态监听等
     */
    private fun setupSurfaceView() {
        // 设置SurfaceView布局参数
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        surfaceView.layoutParams = params

        // 设置不透明像素格式
        surfaceView.holder.setFormat(PixelFormat.OPAQUE)
        // Keeps the display on for as long as this surface is shown.
        surfaceView.holder.setKeepScreenOn(true)
        surfaceView.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        // 设置Surface状态回调
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            // The flag is set before notifying, so a callback that checks isSurfaceReady already
            // sees true.
            override fun surfaceCreated(holder: SurfaceHolder) {
                ExtLog.dCamera("Surface创建完成，准备重启摄像头预览")
                isSurfaceReady = true
                // 通知Surface准备就绪
                onSurfaceReady?.invoke()
            }

            // Fires after surfaceCreated and again on each later size or format change, and it
            // invokes onSurfaceReady too, so the ready callback can run several times per surface
            // and must tolerate repeats.
            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                ExtLog.dCamera("Surface尺寸变化: ${width}x${height}, 格式: $format")

                // 设置固定Surface尺寸
                try {
                    // Fixes the buffer at the size just reported, so later SurfaceView resizes
                    // scale this buffer instead of reallocating it.
                    holder.setFixedSize(width, height)
                    ExtLog.dCamera("设置固定Surface尺寸: ${width}x${height}")
                } catch (e: Exception) {
                    ExtLog.dCamera("设置固定Surface尺寸失败：${e.message}")
                }

                // Surface尺寸变化时，调整比例以确保正确显示
                postDelayed({
                    // Runs 100 ms later on the UI thread, which gives the container time to get a
                    // measured size before adjustSurfaceViewScale checks it.
                    adjustSurfaceViewScale(width, height)
                }, 100) // 延迟100ms
                onSurfaceReady?.invoke()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                ExtLog.dCamera("Surface销毁，主动停止摄像头预览")
                // Cleared before notifying, so isSurfaceReady reports false from within the
                // destroyed callback.
                isSurfaceReady = false
                // 通知Surface销毁
                onSurfaceDestroyed?.invoke()
            }
        })

        // 启用Surface硬件加速
        try {
            surfaceView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            ExtLog.dCamera("启用Surface硬件加速")
        } catch (e: Exception) {
            ExtLog.dCamera("启用Surface硬件加速失败：${e.message}")
        }

        // 添加SurfaceView到容器
        addView(surfaceView)
    }
    
    /**
     * 调整SurfaceView比例
     *
     * 注意：当前实现中保持SurfaceView的原始尺寸，不进行缩放
     *
     * @param surfaceWidth Surface宽度
     * @param surfaceHeight Surface高度
     */
    private fun adjustSurfaceViewScale(surfaceWidth: Int, surfaceHeight: Int) {
        // Only resets scaleX and scaleY to 1, and only once the container has a positive size; the
        // surface dimensions are logged but do not feed any calculation.
        try {
            // 获取容器尺寸
            val containerWidth = width
            val containerHeight = height

            // 检查容器是否有有效尺寸
            if (containerWidth <= 0 || containerHeight <= 0) {
                ExtLog.dCamera("容器尺寸无效，跳过比例调整")
                return
            }

            ExtLog.dCamera("容器尺寸: ${containerWidth}x${containerHeight}")
            ExtLog.dCamera("Surface尺寸: ${surfaceWidth}x${surfaceHeight}")

            // 保持SurfaceView的原始尺寸，不进行缩放
            surfaceView.scaleX = 1.0f
            surfaceView.scaleY = 1.0f

            ExtLog.dCamera("保持SurfaceView原始尺寸，不进行缩放")

        } catch (e: Exception) {
            ExtLog.dCamera("调整Surface比例失败：${e.message}")
        }
    }

    private fun getSensorAspectRatio(): Float {
        return try {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
            val cameraIds = cameraManager?.cameraIdList

            if (cameraManager != null && cameraIds != null && cameraIds.isNotEmpty()) {
                // 优先选择后置摄像头
                val backCameraId = cameraIds.firstOrNull { id ->
                    val characteristics = cameraManager.getCameraCharacteristics(id)
                    characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
                } ?: cameraIds.first()

                val characteristics = cameraManager.getCameraCharacteristics(backCameraId)
                val sensorActiveArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

                if (sensorActiveArraySize != null) {
                    val width = sensorActiveArraySize.width().toFloat()
                    val height = sensorActiveArraySize.height().toFloat()
                    val ratio = width / height

                    ExtLog.dCamera("动态获取传感器比例: $ratio (${sensorActiveArraySize.width()}x${sensorActiveArraySize.height()})")
                    return ratio
                }
            }

            // 使用默认比例
            ExtLog.dCamera("使用默认传感器比例: 1.3368701")
            1.3368701f
        } catch (e: Exception) {
            ExtLog.dCamera("获取传感器比例失败，使用4:3标准比例：${e.message}")
            // 降级到4:3比例
            1.3333334f
        }
    }
    
    /**
     * 设置覆盖层
     * 初始化关闭按钮点击事件
     *
     * @param listener 关闭按钮点击监听器
     */
    private fun setupOverlayView(listener: View.OnClickListener?) {
        // 加载预览覆盖层布局
        val overlayView = LayoutInflater.from(context).inflate(
            R.layout.camera_preview_overlay,
            this,
            true
        )
        
        // 获取覆盖层容器引用
        overlayContainer = overlayView.findViewById(R.id.overlay_container)
        
        // 初始化关闭按钮
        val closeButton: View = overlayView.findViewById(R.id.close)
        // Because inflate was called with attachToRoot true, it returns this view itself, so these
        // lookups search the whole preview. The margin cast only succeeds when the button's parent
        // is a FrameLayout; otherwise the 12dp defaults and the option offsets are silently not
        // applied.
        closeButton.setOnClickListener(listener)
        (closeButton.layoutParams as? LayoutParams)?.setMargins(
            0,
            option.dp2px(
                closeButton.context,
                option.closeTop ?: 12f
            ),
            option.dp2px(
                closeButton.context,
                option.closeRight ?: 12f),0
        )

        // The MaskOverlayView gets a fully transparent mask and a window covering its own full
        // bounds, so it dims nothing; the visible mask comes from drawMaskAndBorder instead.
        val overlayView2 = overlayView.findViewById<MaskOverlayView>(R.id.overlay_view)
        // 直接获取覆盖层引用并设置镂空矩形
        overlayView2.visibility = VISIBLE
        overlayView2.maskColor = Color.TRANSPARENT // 完全透明
        // Posted so the width and height are measured; before layout both are 0 and the rect would
        // be empty.
        overlayView2.post {
            overlayView2.setTransparentRect(RectF(0f, 0f, overlayView2.width.toFloat(), overlayView2.height.toFloat()))
        }
        // 关闭虚线边框
        overlayView2.setDashedBorder(false)

        // The bottom margin defaults to 0dp when textBottom is absent, and it depends on the same
        // FrameLayout cast as the close button.
        val tips = overlayView.findViewById<View>(R.id.tips)
        (tips.layoutParams as? LayoutParams)?.setMargins(
            0,
            0,
            0,
            option.dp2px(
                tips.context,
                option.textBottom ?: 0f
            )
        )
    }

    /**
     * 设置Surface准备就绪回调
     *
     * @param callback 回调函数
     */
    fun setSurfaceReadyCallback(callback: () -> Unit) {
        // Replaces any earlier callback. If it is set after the surface already exists, it does
        // not fire until the next surfaceChanged or surfaceCreated.
        onSurfaceReady = callback
    }

    /**
     * 设置Surface销毁回调
     *
     * @param callback 回调函数
     */
    fun setSurfaceDestroyedCallback(callback: () -> Unit) {
        onSurfaceDestroyed = callback
    }

    /**
     * 检查Surface是否准备就绪
     *
     * @return Surface是否可用
     */
    fun isSurfaceReady(): Boolean {
        return try {
            // Both the callback-driven flag and a valid holder Surface must hold, so the flag
            // alone never reports ready.
            isSurfaceReady && surfaceView.holder.surface != null && surfaceView.holder.surface!!.isValid
        } catch (e: Exception) {
            ExtLog.dCamera("检查Surface状态失败：${e.message}")
            false
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        ExtLog.dCamera("CameraPreviewView大小变化: ${oldw}x${oldh} -> ${w}x${h}")

        // 不在容器大小变化时调整SurfaceView比例，避免与surfaceChanged中的调整冲突
        // Surface会在surfaceChanged中自动调整比例
    }
    
    /**
     * 获取预览Surface
     *
     * @return SurfaceView的Surface对象
     */
    fun getPreviewSurface(): Surface? {
        return try {
            // The holder returns a Surface object even before surfaceCreated, so callers should
            // check isSurfaceReady first because this object may not be valid yet.
            surfaceView.holder.surface
        } catch (e: Exception) {
            ExtLog.dCamera("获取预览Surface失败：${e.message}")
            null
        }
    }

    /**
     * Clips both children and mask to the rounded-top rect; e.g. a 1080x1920 view with a 60px
     * radius gets 60px arcs at the two top corners and square bottom corners. If anything throws,
     * it falls back to a plain super.dispatchDraw.
     */
    override fun dispatchDraw(canvas: Canvas) {
        try {
            // 创建圆角路径
            val path = Path()
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

            // 设置圆角半径数组 [左上, 左上, 右上, 右上, 右下, 右下, 左下, 左下]
            // 只设置左上、右上为圆角，右下、左下为直角
            val radii = floatArrayOf(
                cornerRadiusPx, cornerRadiusPx,  // 左上角
                cornerRadiusPx, cornerRadiusPx,  // 右上角
                0f, 0f,  // 右下角 - 设置为直角 (0px)
                0f, 0f   // 左下角 - 设置为直角 (0px)
            )

            // 添加圆角矩形
            path.addRoundRect(rect, radii, Path.Direction.CW)

            // 应用圆角裁剪
            canvas.clipPath(path)

            // 调用父类方法绘制内容
            super.dispatchDraw(canvas)
            // Drawn after the children, so the mask covers both the SurfaceView area and the
            // overlay layout.
            drawMaskAndBorder(canvas)
        } catch (e: Exception) {
            ExtLog.dCamera("绘制圆角失败：${e.message}")
            super.dispatchDraw(canvas)
        }
    }

    private fun drawMaskAndBorder(canvas: Canvas) {
        try {
            // 获取透明区域矩形
            val transparentRect = option.getOverlayRectF(context)

            // 获取圆角半径
            val radius = option.getStrokeRadius(context)

            // 绘制半透明遮罩
            val maskPaint = Paint().apply {
                // Alpha 0x80 on black gives a roughly 50% dark shade over the whole view before
                // the window is cut out.
                color = Color.parseColor("#80000000")
                style = Paint.Style.FILL
            }

            // 绘制全屏半透明遮罩
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)

            // 在透明区域使用圆角路径
            val transparentPaint = Paint().apply {
                // CLEAR sets the covered pixels to fully transparent, which erases the mask inside
                // the window so the preview shows through undimmed.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }

            // The radius comes from the options; 0 or below gives square corners for both the
            // cut-out and the border.
            if (radius > 0) {
                canvas.drawRoundRect(transparentRect, radius.toFloat(), radius.toFloat(), transparentPaint)
            } else {
                canvas.drawRect(transparentRect, transparentPaint)
            }

            // 绘制白色虚线边框
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = 4f
                color = Color.WHITE
                // Draws 20px dashes with 10px gaps starting at phase 0; the 4px stroke straddles
                // the window edge, half inside and half outside.
                pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 0f)
            }

            if (radius > 0) {
                canvas.drawRoundRect(transparentRect, radius.toFloat(), radius.toFloat(), borderPaint)
            } else {
                canvas.drawRect(transparentRect, borderPaint)
            }

            ExtLog.dCamera("绘制半透明遮罩和虚线边框: ${transparentRect.left},${transparentRect.top},${transparentRect.right},${transparentRect.bottom}")

        } catch (e: Exception) {
            ExtLog.dCamera("绘制半透明遮罩和虚线边框失败：${e.message}")
        }
    }

    /**
     * 设置预览界面透明度控制
     * 注意：这里控制的是覆盖层容器的背景透明度
     * 
     * @param isTransparent true: 设置预览界面为半透明，false: 完全透明
     */
    fun setPreviewTransparency(isTransparent: Boolean) {
        // 在主线程中更新UI
        overlayContainer?.post {
            // Posted to the overlay container's queue so callers on other threads reach the UI
            // thread; nothing happens if the container is null because the overlay failed to
            // inflate.
            try {
                if (isTransparent) {
                    // 设置预览界面为半透明
                    overlayContainer?.setBackgroundColor(Color.parseColor("#55eeeeee"))
                    ExtLog.dCamera("设置预览界面为半透明")
                } else {
                    // 设置预览界面完全透明
                    overlayContainer?.setBackgroundColor(Color.TRANSPARENT)
                    ExtLog.dCamera("设置预览界面为全透明")
                }
            } catch (e: Exception) {
                ExtLog.dCamera("设置预览透明度失败：${e.message}")
            }
        }
    }
}
