/*
 * Runs a full-screen editor where the user paints or erases over an image to cut part of it out,
 * then returns the result as a saved file. The source path arrives as the "imagePath" extra. The
 * image is loaded on a background pool and passed to the manualCutout view, which does the drawing
 * and reports back through OperateListener whether undo and redo are possible. The active tool
 * lives in two boolean flags. Each tool's last stroke width is kept as a Float tag on its button,
 * so the width bar can restore it when it reopens. Confirming writes the cut-out to a random cache
 * file and returns its path as "data" with RESULT_OK.
 */
package com.melberix.toolssdk.image_selector.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.DataBindingUtil
import com.melberix.toolssdk.R
import com.melberix.toolssdk.databinding.ToolsdkActivityIsCutoutBinding
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.image_selector.widget.DrawType
import com.melberix.toolssdk.image_selector.widget.GenerateBitmapCallback
import com.melberix.toolssdk.image_selector.widget.OperateListener
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager

class ISImageCutOutActivity : AppCompatActivity() {
    /**
     * The pencil and eraser click handlers always set one of these true and the other false. Both
     * stay false until the first tool click, which the post in initData triggers.
     */
    private var isPencilSelected: Boolean = false
    private var isEraserSelected: Boolean = false
    private var imagePath: String? = null
    /**
     * Label color for the active tool; normalColor is used for the inactive one.
     */
    private  val selectColor = "#FF8C7EFF".toColorInt()
    private  val normalColor = "#FFFFFFFF".toColorInt()
    companion object {
        // Builds the launch intent; the "imagePath" key must match the one initData reads back.
        fun getIntent(context: Activity, imagePath: String): Intent {
            val intent = Intent(context, ISImageCutOutActivity::class.java)
            intent.putExtra("imagePath", imagePath)
            return intent
        }
    }
    /**
     * 全屏显示
     */
    private fun fullScreen() {
        val decorView = window.decorView
        // Lets content lay out behind the system bars while keeping insets stable; this is why the
        // back button gets an extra margin for cutouts.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * 隐藏底部虚拟按键
     */
    private fun hideBottomUIMenu() {
        val lp: WindowManager.LayoutParams = window.attributes

        // On Android 11 and later the bars are hidden through the compat insets controller, and a
        // swipe shows them only for a moment. Older versions fall back to the legacy flags on the
        // window attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = ViewCompat.getWindowInsetsController(window.decorView)
            controller?.hide(WindowInsetsCompat.Type.systemBars())
            controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }else{
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the window extend into the cutout on the short edges; the notch offset in
            // initNotchScreen compensates for it.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // The attributes are copied out, so they must be assigned back for the changes to lp to
        // take effect.
        window.attributes = lp
    }

    private lateinit var binding: ToolsdkActivityIsCutoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window flags are set before setContentView, and the binding must exist before initView,
        // initData and initNotchScreen touch any view.
        hideBottomUIMenu()
        fullScreen()
        binding = DataBindingUtil.setContentView(this, R.layout.toolsdk_activity_is_cutout)
        initView()
        initData()
        initNotchScreen()
    }

    /**
     * 适配异形屏
     */
    private fun initNotchScreen() {
        NotchScreenManager.getInstance()
            .getNotchInfo(this) { notchScreenInfo ->
                var left = 0f
                // Only the first notch rectangle is used, and its right edge in pixels is added to
                // the base 11dp. For example, at density 3 with a notch ending at 120px the margin
                // is 33 + 120 = 153px; without a notch it stays 33px.
                if (notchScreenInfo != null && notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null && notchScreenInfo.notchRects.size > 0) {
                    left = notchScreenInfo.notchRects[0].right.toFloat()
                }
                val leftLayoutParams = binding.ivBack.layoutParams as ViewGroup.MarginLayoutParams
                // 设置左边距
                leftLayoutParams.leftMargin = (ToolsSDKImageUtils.dp2px(this, 11f) + left).toInt()
                binding.ivBack.requestLayout()
            }
    }

    private fun initData() {
        imagePath = intent.getStringExtra("imagePath")
        // The load runs on the pool thread. If the path is missing or the load returns null, the
        // view is simply never given a bitmap.
        CMToolsThreadPoolUtil.post {
            FileUtils.getBitmapFromPath(this, imagePath)?.let { bitmap ->
                binding.manualCutout.initBitmap(bitmap)
            }
        }
        // When the view asks for a fresh bitmap, the same file is reloaded and passed to
        // initBitmap again, so the view restarts from the original image.
        binding.manualCutout.generateBitmapCallback = (object : GenerateBitmapCallback {
            override fun onGenerateBitmap() {
                CMToolsThreadPoolUtil.post {
                    FileUtils.getBitmapFromPath(this@ISImageCutOutActivity, imagePath)?.let { bitmap ->
                        binding.manualCutout.initBitmap(bitmap)
                    }
                }
            }
        })
        // Posting waits until the view is attached and laid out, so showPenRangeWindow reads real
        // button and bar heights. Clicking the pencil selects pen mode and opens the bar. Clicking
        // range 2 then sets width 20 and stores it in the pencil's tag.
        binding.manualCutout.post {
            // 默认选中画笔，大小设置为中等
            binding.clickBgPencil.performClick()
            binding.clickBgRange2.performClick()
            // 橡皮擦默认选中中等大小
            binding.clickBgEraser.tag = 20f
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing uses no enter animation and the slide-to-bottom
        // exit.
        overridePendingTransition(0, R.anim.toolsdk_exit_bottom)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.ivCorrect.setOnClickListener {
            // A null result from cutOutBitmap makes the tap do nothing. The cache path is built on
            // the main thread. The save, setResult and finish all run on the pool thread, in that
            // order, so the result is only returned once the file has been written.
            binding.manualCutout.cutOutBitmap()?.let { cutOutBitmap ->
                val imageCachePath = FileUtils.getImageCacheDir(this) + FileUtils.getRandomImageName()
                CMToolsThreadPoolUtil.post {
                    FileUtils.saveImage(cutOutBitmap, imageCachePath)
                    val resultIntent = Intent()
                    resultIntent.putExtra("data", imageCachePath)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            }
        }
        binding.ivUndo.setOnClickListener {
            binding.manualCutout.undo()
            dismissPenRangeWindow()
        }
        binding.ivReverse.setOnClickListener {
            binding.manualCutout.reverse()
            dismissPenRangeWindow()
        }
        // Returning true consumes every event, so the preview runs only while the finger is held
        // and no click is ever dispatched.
        binding.tvPrevew.setOnTouchListener { _, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // 按住预览时收起粗细栏并禁用确认按钮
                    dismissPenRangeWindow()
                    binding.tvPrevew.isPressed = true
                    binding.tvPrevew.setTextColor("#FF191A2A".toColorInt())
                    binding.manualCutout.showCutoutPreview = true
                    binding.ivCorrect.setEnabled(false)
                }

                // CANCEL is handled like UP so the preview always ends when the gesture is taken
                // away.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    binding.manualCutout.showCutoutPreview = false
                    binding.tvPrevew.isPressed = false
                    binding.tvPrevew.setTextColor("#FFFFFFFF".toColorInt())
                    binding.ivCorrect.setEnabled(true)
                }
            }
            true
        }
        binding.manualCutout.operateListener = (object : OperateListener{
            // With nothing to undo, confirm is dimmed and disabled and preview is hidden. The undo
            // and redo buttons stay visible once they have been shown.
            override fun canUndo(can: Boolean) {
                // 撤销按钮是否可用的回调
                /**
                 * 如果可以撤销那么按钮可用
                 * */
                if (can) {
                    setCorrectBtnEnable(true)
                    binding.ivUndo.setImageResource(R.drawable.toolsdk_corner_up_left_enable)
                    binding.ivUndo.isEnabled = true
                    // 有操作后显示撤销和恢复按钮
                    binding.ivUndo.visibility=View.VISIBLE
                    binding.ivReverse.visibility=View.VISIBLE
                }else{
                    setCorrectBtnEnable(false)
                    binding.ivUndo.setImageResource(R.drawable.toolsdk_corner_up_left_disable)
                    binding.ivUndo.isEnabled = false
                }
            }

            // Redo availability only changes the icon and the enabled state. Any true result from
            // either callback makes both buttons visible.
            override fun canReverse(can: Boolean) {
                // 恢复按钮是否可用的回调
                /**
                 * 如果可以恢复那么按钮可用
                 * */
                if (can) {
                    binding.ivReverse.setImageResource(R.drawable.toolsdk_ic_corner_up_right_enable)
                    binding.ivReverse.isEnabled = true
                    binding.ivUndo.visibility=View.VISIBLE
                    binding.ivReverse.visibility=View.VISIBLE
                }else{
                    binding.ivReverse.setImageResource(R.drawable.toolsdk_corner_up_right_disable)
                    binding.ivReverse.isEnabled = false
                }
            }

            override fun dismissPaintRangeWindow() {
                dismissPenRangeWindow()
            }

        })
        // The first tap switches the view to pen mode and opens the width bar. Later taps on the
        // already active tool toggle the bar. Both tool UIs are refreshed afterwards so the
        // deselected tool loses its highlight.
        binding.clickBgPencil.setOnClickListener {
            if (isPencilSelected.not()) {
                isPencilSelected = true
                isEraserSelected = false
                showPenRangeWindow(R.id.click_bg_pencil)
                binding.manualCutout.setCurrentDrawType(DrawType.PEN)
            } else {
                if (isPenRangeWindowShow()) {
                    dismissPenRangeWindow()
                }else{
                    showPenRangeWindow(R.id.click_bg_pencil)
                }
            }
            notifyPencilUI()
            notifyEraserUI()
        }
        binding.clickBgEraser.setOnClickListener {
            if (isEraserSelected.not()) {
                isEraserSelected = true
                isPencilSelected = false
                showPenRangeWindow(R.id.click_bg_eraser)
                binding.manualCutout.setCurrentDrawType(DrawType.ERASER)
            } else {
                if (isPenRangeWindowShow()) {
                    dismissPenRangeWindow()
                }else{
                    showPenRangeWindow(R.id.click_bg_eraser)
                }
            }
            notifyPencilUI()
            notifyEraserUI()
        }
        // Each of the three width buttons highlights itself, sets the view's stroke width and
        // records it on the active tool. The values 10, 20 and 30 must match those compared in
        // showPenRangeWindow.
        binding.clickBgRange1.setOnClickListener {
            binding.vRange1.setBackgroundResource(R.drawable.toolsdk_item_pen_range_select)
            binding.vRange2.setBackgroundResource(R.drawable.toolsdk_item_pen_range)
            binding.vRange3.setBackgroundResource(R.drawable.toolsdk_item_pen_range)
            binding.manualCutout.setStrokeWidth(10f)
            saveStrokeWidth(10f)
        }
        binding.clickBgRange2.setOnClickListener {
            binding.vRange1.setBackgroundResource(R.drawable.toolsdk_item_pen_range)
            binding.vRange2.setBackgroundResource(R.drawable.toolsdk_item_pen_range_select)
            binding.vRange3.setBackgroundResource(R.drawable.toolsdk_item_pen_range)
            binding.manualCutout.setStrokeWidth(20f)
            saveStrokeWidth(20f)
        }
        binding.clickBgRange3.setOnClickListener {
            binding.vRange1.setBackgroundResource(R.drawable.toolsdk_item_pen_range)
            binding.vRange2.setBackgroundResource(R.drawable.toolsdk_item_pen_range)
            binding.vRange3.setBackgroundResource(R.drawable.toolsdk_item_pen_range_select)
            binding.manualCutout.setStrokeWidth(30f)
            saveStrokeWidth(30f)
        }
        // Starting state: confirm disabled, preview hidden, and undo/redo hidden until the first
        // callback reports true.
        setCorrectBtnEnable(false)
        binding.ivReverse.visibility=View.GONE
        binding.ivUndo.visibility=View.GONE
    }

    /**
     * Preview is shown only when confirm is enabled, so there is never a preview of an empty
     * cut-out.
     */
    private fun setCorrectBtnEnable(enable: Boolean) {
        if (enable) {
            binding.ivCorrect.alpha = 1f
            binding.ivCorrect.isEnabled = true
            binding.tvPrevew.visibility=View.VISIBLE
        } else {
            binding.ivCorrect.alpha = 0.3f
            binding.ivCorrect.isEnabled = false
            binding.tvPrevew.visibility=View.GONE
        }

    }

    /**
     * 保存画笔和橡皮擦的粗细
     *
     * @param size 10 20 30
     */
    private fun saveStrokeWidth(size: Float) {
        // If neither tool is active the width is not stored anywhere.
        if (isPencilSelected) {
            binding.clickBgPencil.tag = size
        } else if (isEraserSelected) {
            binding.clickBgEraser.tag = size
        }
    }

    private fun showPenRangeWindow(id: Int) {
        binding.layoutPenRange.visibility = View.VISIBLE

        // 粗细栏与画笔按钮垂直居中
        val pencilTop = binding.clickBgPencil.top
        // The bar is centred on the pencil button even when the eraser opened it. For example,
        // with the pencil top at 400, pencil height 100 and bar height 60, h is 420. If ivCorrect
        // ends at 430, topDiff is -10 and margin becomes 12, which pushes the bar below the
        // confirm button.
        val pencilCenter = pencilTop + binding.clickBgPencil.height / 2
        val h = pencilCenter - binding.layoutPenRange.height / 2
        // 避免粗细栏与确认按钮重叠
        val topDiff = h - binding.ivCorrect.bottom
        val margin = if (topDiff < 0) -topDiff + 2 else 0
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.constraint)
        /**参数注释 源布局id 源布局修改边 目标布局id 目标布局被修改边*/
        constraintSet.connect(R.id.layout_pen_range,ConstraintSet.TOP, id,ConstraintSet.TOP,margin)
        constraintSet.connect(R.id.layout_pen_range,ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
        constraintSet.applyTo(binding.constraint)

        // Falls back to 10 when the tag is not a Float. The range click that follows re-applies
        // the width to the view and saves it again. A stored value other than 10, 20 or 30 clicks
        // nothing.
        var value: Float
        if (isPencilSelected) {
            value = if( binding.clickBgPencil.tag is Float){
                binding.clickBgPencil.tag as Float
            }else{
                10f
            }
        } else if (isEraserSelected) {
            value = if( binding.clickBgEraser.tag is Float){
                binding.clickBgEraser.tag as Float
            }else{
                10f
            }
        } else {
            value = 10f
        }

        if (value == 10f) {
            binding.clickBgRange1.performClick()
        } else if (value == 20f) {
            binding.clickBgRange2.performClick()
        } else if (value == 30f) {
            binding.clickBgRange3.performClick()
        }
    }

    /**
     * The bar's visibility is the only record of whether it is open; isPenRangeWindowShow reads it
     * back.
     */
    private fun dismissPenRangeWindow() {
        binding.layoutPenRange.visibility = View.GONE
    }

    private fun isPenRangeWindowShow(): Boolean{
        return binding.layoutPenRange.visibility == View.VISIBLE
    }

    /**
     * Refreshes the eraser icon and label color from isEraserSelected; call it after the flag
     * changes.
     */
    private fun notifyEraserUI() {
        if (isEraserSelected) {
            binding.ivEraser.setImageResource(R.drawable.toolsdk_ic_eraser_selected)
            binding.tvEraser.setTextColor(selectColor)
        } else {
            binding.ivEraser.setImageResource(R.drawable.toolsdk_ic_eraser_normal)
            binding.tvEraser.setTextColor(normalColor)
        }
    }

    /**
     * Refreshes the pencil icon and label color from isPencilSelected, in the same way as
     * notifyEraserUI.
     */
    private fun notifyPencilUI() {
        if (isPencilSelected) {
            binding.ivPencil.setImageResource(R.drawable.toolsdk_ic_pencil_selected)
            binding.tvPencil.setTextColor(selectColor)
        } else {
            binding.ivPencil.setImageResource(R.drawable.toolsdk_ic_pencil_normal)
            binding.tvPencil.setTextColor(normalColor)
        }
    }

}
