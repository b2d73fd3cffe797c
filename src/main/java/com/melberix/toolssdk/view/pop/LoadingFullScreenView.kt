/*
 * A full-screen overlay that switches between a looping frame animation and an error panel with an
 * optional retry button. Both constructors inflate the same layout and call initView, which caches
 * the child views, routes back and retry clicks to the listener, and starts in the loading state.
 * showError and showLoadingAnim swap the visibility of the two groups and stop or start the
 * animation. onDestroy releases the animation and clears the listener, so later clicks do nothing.
 */
package com.melberix.toolssdk.view.pop

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.melberix.toolssdk.R
import com.melberix.toolssdk.constant.ErrorLoadModel
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.loading.FramesPlayImageView

internal class LoadingFullScreenView : FrameLayout {
    private var framesPlayImageView: FramesPlayImageView? = null
    private var ivBack: ImageView? = null
    private var tvError: TextView? = null
    private var btnRetry: TextView? = null
    private var loadingGroup: Group? = null
    private var errorGroup: Group? = null
    /**
     * Read when a click happens rather than when the click handlers are set up, so assigning it
     * after construction still receives clicks.
     */
    var listener: LoadingFullScreenPop.ButtonOnClickListener? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.toolsdk_view_loading_fullscreen, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.toolsdk_view_loading_fullscreen, this)
        initView()
    }

    private fun initView() {
        framesPlayImageView = findViewById(R.id.iv_frames_play)
        ivBack = findViewById(R.id.iv_back)
        tvError = findViewById(R.id.tv_error_text)
        btnRetry = findViewById(R.id.btn_retry)
        loadingGroup = findViewById(R.id.loading_group)
        errorGroup = findViewById(R.id.error_group)

        // The frames must be set before showLoadingAnim at the end of initView starts the
        // animation.
        framesPlayImageView?.setData(R.array.toolsdk_loading_anim)
        ivBack?.setOnClickListener {
            listener?.onBack()
        }
        btnRetry?.setOnClickListener {
            listener?.onRetry()
        }
        showLoadingAnim()
    }

    fun setButtonsOnClickListener(listener: LoadingFullScreenPop.ButtonOnClickListener) {
        this.listener = listener
    }

    /**
     * 显示错误界面
     */
    fun showError(errStr: String?, showRetry: Boolean) {
        loadingGroup?.visibility = GONE
        errorGroup?.visibility = VISIBLE
        // A null or empty errStr keeps whatever text the view already shows, from the layout or an
        // earlier call.
        if (!TextUtils.isEmpty(errStr)) {
            tvError?.text = errStr
        }
        if (showRetry) {
            btnRetry?.visibility = VISIBLE
        } else {
            btnRetry?.visibility = GONE
        }
        // Stops the frames so they do not keep running behind the hidden loading group.
        framesPlayImageView?.stopAnim()
    }

    /**
     * 显示loading动画
     */
    fun showLoadingAnim() {
        loadingGroup?.visibility = VISIBLE
        errorGroup?.visibility = GONE
        // Hidden on its own because showError sets the retry button's visibility directly.
        btnRetry?.visibility = GONE
        framesPlayImageView?.startAnim()
    }


    fun showError(model: ErrorLoadModel) {
        showError(model.errorString, model.showRetry)
    }

    /**
     * Only halts the frames and leaves group visibility unchanged.
     */
    fun stopAnim() {
        framesPlayImageView?.stopAnim()
    }

    fun onDestroy() {
        ExtLog.dLeak("触发LoadingFullScreenView的onDestroy")
        // Releases the animation and drops the listener, so back and retry clicks after this call
        // have no effect.
        framesPlayImageView?.onDestroy()
        listener = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ExtLog.dLeak("触发LoadingFullScreenView的onDetachedFromWindow")
    }
}
