/*
 * Full-screen editor that lets the user flip and rotate one image, saves the result to the image's
 * path and returns its placement to the caller. Callers start it through the companion helper,
 * which passes the imagePath and isLandscape extras. onCreate hides the system bars, inflates the
 * binding, wires the buttons, feeds the extras to the transform view and moves the back button
 * clear of any notch. Confirming needs a network connection: the bitmap, offset and scale are read
 * from the view, the save runs on a worker thread, and the activity finishes with an ISceneBody
 * under the "data" extra.
 */
package com.melberix.toolssdk.image_selector.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.DataBindingUtil
import com.melberix.toolssdk.R
import com.melberix.toolssdk.databinding.ToolsdkActivityIsTransformBinding
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.model.dsbridge.ISceneBody
import com.melberix.toolssdk.model.dsbridge.PointBody
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.melberix.toolssdk.view.toast.ToastUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ISImageTransformActivity : AppCompatActivity() {

    private lateinit var binding : ToolsdkActivityIsTransformBinding
    private var imagePath: String? = null //图片地址
    /**
     * Read from the launching intent and handed to the transform view before the image path.
     */
    private var isLandscape: Boolean = false
    /**
     * Set by the first confirm tap that passes the network check; later taps return early, so only
     * one save is queued.
     */
    private var isSaving: Boolean = false

    private fun fullScreen() {
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Assigning replaces all of the decor view's earlier visibility flags, so this keeps only
        // the layout-fullscreen and stable bits.
        decorView.systemUiVisibility = option
    }

    /***
     * 隐藏虚拟按键并且全屏
     */
    private fun hideBottomUIMenu() {
        // The attributes are read once, changed in both branches below, and written back on the
        // last line so the cutout mode and the pre-R flags take effect.
        val params = window.attributes
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                ViewCompat.getWindowInsetsController(window.decorView)?.apply {
                    hide(WindowInsetsCompat.Type.systemBars())
                    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
            else -> {
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
        // Lay out into the display cutout on the short edges
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            params.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = params
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window flags are set before the content view is created, and binding must exist
        // before initView, initData and initNotchScreen, which all reach the views through it.
        hideBottomUIMenu()
        fullScreen()
        binding = DataBindingUtil.setContentView(this, R.layout.toolsdk_activity_is_transform)
        initView()
        initData()
        initNotchScreen()
    }

    /**
     * Every exit, including the one after a save, slides out to the right.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.toolsdk_exit_right)
    }

    private fun initNotchScreen() {
        NotchScreenManager.getInstance().getNotchInfo(this) { notchScreenInfo ->
            var notchWidth = 0F
            // Only the right edge of the first cutout rect counts, and only when a notch is
            // reported with at least one rect; otherwise the offset stays 0.
            if (notchScreenInfo != null && notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null && notchScreenInfo.notchRects.size > 0){
                notchWidth = notchScreenInfo.notchRects[0].right.toFloat()
            }
            var params = binding.ivBack.layoutParams as ViewGroup.MarginLayoutParams
            // Example: if the first rect ends at 80 px and 11 dp is 33 px on a 3x screen, the left
            // margin becomes 113 px.
            params.leftMargin = (ToolsSDKImageUtils.dp2px(this@ISImageTransformActivity,11F) + notchWidth).toInt()
            binding.ivBack.requestLayout()
        }
    }


    private fun initData() {
        // A missing extra leaves this null, and the null is passed on to the view, the save and
        // the result as is.
        imagePath = intent.getStringExtra("imagePath")
        isLandscape = intent.getBooleanExtra("isLandscape", false)
        binding.imageTransformV.setLandscape(isLandscape)
        binding.imageTransformV.setImagePath(imagePath)
    }



    private fun initView() {
        binding.ivBack.setOnClickListener{
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);//sensorsdata
        }
        //应用
        binding.btnConfirm.setOnClickListener {
            // With no connection only a toast is shown and isSaving stays false, so the user can
            // tap again.
            if (NetWorkHelper.isConnect(this@ISImageTransformActivity)) {
                if (isSaving) return@setOnClickListener
                isSaving = true
                // These values are read on the main thread before posting, so the worker does not
                // touch the view.
                val finalBitmap = binding.imageTransformV.getFinalBitmap()
                val offset = binding.imageTransformV.computeOffset()
                val scale = binding.imageTransformV.computeScale()
                CMToolsThreadPoolUtil.post {
                    FileUtils.saveImage(finalBitmap, imagePath)
                    // The result reuses imagePath as the url, pairs it with the view's offset and
                    // scale, and fixes zoom at 1.
                    val sceneBody = ISceneBody(
                        url = imagePath,
                        position = PointBody(offset.x, offset.y),
                        scale = scale,
                        zoom = 1f
                    )
                    val intent = Intent()
                    // The caller receives RESULT_OK with this body under the "data" key, so
                    // ISceneBody must be a type putExtra accepts.
                    intent.putExtra("data", sceneBody)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }else{
                ToastUtil.showTopCenterShortToast(this@ISImageTransformActivity, R.string.toolsdk_internet_error, 0)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it);//sensorsdata
        }

        binding.clickBgTransformHorizontal.setOnClickListener {
            // Each transform button only forwards to the matching view call; all transform state
            // stays inside imageTransformV.
            binding.imageTransformV.transformHorizontal()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);//sensorsdata
        }
        binding.clickBgTransformRotate.setOnClickListener {
            binding.imageTransformV.transformRotate()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);//sensorsdata
        }
        binding.clickBgTransformVertical.setOnClickListener {
            binding.imageTransformV.transformVertical()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);//sensorsdata
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When a second finger lands, the event is passed on only if both of the first two
        // pointers have x less than the transform view's width; otherwise it is consumed and
        // dropped. Example: with a 1080 px view and fingers at x 300 and 1200, this returns true
        // and the view never sees the second pointer. Other actions pass through unchanged.
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN ->{
                if (ev.pointerCount >=2){
                    if (ev.getX(1) < binding.imageTransformV.width){
                        if (ev.getX(0) < binding.imageTransformV.width){
                            return super.dispatchTouchEvent(ev)
                        }
                    }
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    companion object {
        /**
         * The extra names here must match the ones read in initData. The result comes back under
         * requestCode, and the new screen slides in from the right.
         */
        fun startActivityForResult(context: Activity, requestCode: Int, imagePath: String, isLandscape: Boolean) {
            val intent = Intent(context, ISImageTransformActivity::class.java)
            intent.putExtra("imagePath", imagePath)
            intent.putExtra("isLandscape", isLandscape)
            context.startActivityForResult(intent, requestCode)
            context.overridePendingTransition(R.anim.toolsdk_from_right, R.anim.toolsdk_material_exit_empty)
        }
    }
}
