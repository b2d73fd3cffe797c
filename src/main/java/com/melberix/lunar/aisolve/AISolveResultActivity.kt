/*
 * Shows the result of a photo solve: the captured image sits behind a draggable bottom sheet
 * holding a web page loaded from AiConfig's base URL plus the uploaded image path. initData calls
 * initView first, which finds the views, builds the pooled web view and configures the sheet, and
 * only then applies the image and the URL. Sheet slides feed adjustWebViewHeight, which resizes
 * the web view only near the half-expanded and fully expanded positions. The activity is also the
 * JsInterface host for the bridged script objects, and it returns the web view to the pool in
 * onDestroy.
 */
package com.melberix.lunar.aisolve

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.webview.DsbrigeViewV22
import com.melberix.lunar.webview.GeneralJS
import com.melberix.lunar.webview.JsInterface
import com.melberix.lunar.webview.OldJs
import com.melberix.lunar.webview.WebViewV2Pool
import com.melberix.lunarb2c.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import java.io.File
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.X5DWebView

class AISolveResultActivity : BaseActivity2(), JsInterface {

    private var webView: X5DWebView? = null
    private var frameLayout: FrameLayout? = null
    private var imageView: ImageView? = null
    private var bottomSheet: View? = null
    private var ivBack: ImageView? = null
    /**
     * Bottom edge of the back button in pixels, read after layout; it is the sheet's top limit and
     * is subtracted from the web view height when the sheet is fully open.
     */
    private var maxHeight = 0
    var reSearchLayout: View? = null

    companion object {
        /**
         * Both paths travel as extras; initData prefers the local file for the preview and falls
         * back to the upload path, which also completes the page URL.
         */
        fun start(context: Context, uploadImagePath: String, localImagePath: String) {
            val intent = Intent(context, AISolveResultActivity::class.java)
            intent.putExtra("uploadImagePath", uploadImagePath)
            intent.putExtra("localImagePath", localImagePath)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        initView()
        // Missing extras become empty strings, so the file check fails and the URL gets no image
        // suffix.
        val uploadImagePath = intent.getStringExtra("uploadImagePath") ?: ""
        val localImagePath = intent.getStringExtra("localImagePath") ?: ""
        val file = File(localImagePath)
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(localImagePath)
            imageView?.setImageBitmap(bitmap)
        } else if (!TextUtils.isEmpty(uploadImagePath)) {
            GlideUtils.load(
                    uploadImagePath, imageView!!
            )
        } else {
            toastError("图片不存在")
        }

        val url = AiConfig.AI_SOLVE_RESULT_URL + uploadImagePath
        Log.d("AIResultActivity", "ai solve url: $url")
        webView?.apply {
            JSHookAop.loadUrl(this, url)
            loadUrl(url)
        }
    }

    override fun viewName(): String {
        return getString(R.string.ai_solve_photo_result)
    }

    override fun contentViewId(): Int {
        return R.layout.ai_solve_result_layout
    }


    private fun initView() {
        ivBack = findViewById(R.id.ivBack)
        imageView = findViewById(R.id.crop_image)
        reSearchLayout = findViewById(R.id.reSearchLayout)
        frameLayout = findViewById(R.id.frameLayout)

        ivBack?.setOnClickListener {
            SensorsCustomReport.reportAiSolvePageVisit("搜题结果页面点击重新搜题")
            finish()
        }

        initWebView()


        bottomSheet = findViewById(R.id.bottomSheet)

        // The behavior is fetched at once so the callback below can be attached; the sizing itself
        // waits for the posted block.
        val b = bottomSheet?.let { BottomSheetBehavior.from(it) }!!
        // Posted so it runs after layout, when ivBack.bottom and the sheet height hold measured
        // values rather than zero.
        ivBack?.post {
            maxHeight = ivBack?.bottom ?: 0
            b.peekHeight = 200
            b.halfExpandedRatio = 0.6f //内容展开比例
            // expandedOffset keeps the fully expanded sheet below the back button.
            b.expandedOffset = maxHeight //屏幕展开的最高距离
            b.isFitToContents = false
            // halfYMax is the sheet's full measured height, because the ratio only multiplies the
            // zero fallback; the sheet's layout height is then pinned to that value.
            val halfYMax = (bottomSheet?.height ?: (0 * b.halfExpandedRatio)).toInt()
            b.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            val layoutParams = bottomSheet?.layoutParams
            layoutParams?.height = halfYMax
            bottomSheet?.layoutParams = layoutParams
            // Sizes the web view for the half-expanded starting state.
            adjustWebViewHeight(0.6f)
        }

        reSearchLayout?.setOnClickListener {
            finish()
        }

        b.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A hidden sheet could not be dragged back, so the hidden state is turned into
                // collapsed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    b.setState(BottomSheetBehavior.STATE_COLLAPSED) //如果状态改成hide，并强制改回折叠状态
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The re-search button appears only once the sheet has been dragged past 30% of
                // its range.
                if (slideOffset < 0.3f) {
                    reSearchLayout?.visibility = View.GONE
                } else {
                    reSearchLayout?.visibility = View.VISIBLE
                }
                adjustWebViewHeight(slideOffset)
            }
        })
    }

    private fun initWebView() {
        webView = WebViewV2Pool.get().getWebView(this)
        webView?.setWebViewClient(DsbrigeViewV22(null))
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView?.layoutParams = params
        webView?.apply {
            // Stops parents, including the sheet behavior, from intercepting drags so the page
            // scrolls on its own; returning true consumes every event.
            setOnTouchListener { v, event ->
                v.parent.requestDisallowInterceptTouchEvent(true)
                v.onTouchEvent(event)
                true
            }
        }
        frameLayout?.addView(webView)
        // OldJs is registered with no namespace, GeneralJS under "app".
        webView?.addJavascriptObject(OldJs(this), null)
        // 通用绑定的JS
        webView?.addJavascriptObject(GeneralJS(this), "app")
    }

    /**
     * Only two offset ranges give a height: exactly 1 uses sheet height minus maxHeight plus
     * dp_10, and 0.6 up to below 0.7 uses 60% of the sheet height. Any other offset leaves 0,
     * which the dp_90 margin makes negative, so the web view keeps its last height. Example with a
     * 2000px sheet, maxHeight 150, dp_10 as 30 and dp_90 as 270: at 1.0 the height is 1610, at
     * 0.65 it is 930.
     */
    fun adjustWebViewHeight(slideOffset: Float) {
        var height = 0
        if (slideOffset == 1f) {
            height = (bottomSheet?.height ?: 0) - maxHeight + resources.getDimensionPixelSize(R.dimen.dp_10)
        } else if (slideOffset >= 0.6 && slideOffset < 0.7f) {
            height = ((bottomSheet?.height ?: 0) * 0.6).toInt()
        }
        height -= resources.getDimensionPixelSize(R.dimen.dp_90) // 预留底部间距
        if (height <= 0) {
            return
        }
        webView?.let {
            // 获取LayoutParams
            val layoutParams = it.layoutParams
            // 修改高度
            layoutParams?.height = height
            // 设置回View
            it.layoutParams = layoutParams
            it.requestLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands the web view back to the pool instead of destroying it.
        WebViewV2Pool.get().recycle(webView)
    }

    /**
     * 显示错误
     */
    override fun showError() {
        toastError("网络异常")
    }


    override fun getAct(): AppCompatActivity {
        return this
    }

    override fun getUserID(): Long {
        return MelbeRixHelper.userId
    }

    override fun getAppMobileInfo(): String {
        return super.getAppMobileInfo()
    }

    override fun getWebTitle(): String {
        return string(R.string.app_name)
    }

    /**
     * These empty overrides turn the matching bridge requests into no-ops on this screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun modifyNativeTitle(webTitleConfig: WebTitleConfig) {
    }

    override fun fullScreen() {
    }

    override fun askingForAlbumPermissions(forever: Boolean, handler: CompletionHandler<Any>) {
    }

    override fun forceLandscapeScreen() {
    }

    override fun forcePortraitScreen() {
    }

    override fun showNavBarTransparent(transparent: Boolean) {
        super.showNavBarTransparent(transparent)
    }

    override fun templateToCreatePage(templateToCreatePage: TemplateToCreatePage) {
    }

    override fun beginNativeTrack() {
        super.beginNativeTrack()
    }
    override fun closePage() {
        super.closePage()
    }
}
