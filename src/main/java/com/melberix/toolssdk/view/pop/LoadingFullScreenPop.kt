/*
 * Wraps LoadingFullScreenView in a full-screen popup and passes the loading animation, the error
 * display and the button callbacks through to it. show starts the animation before the base show
 * runs, and dismiss stops it before the base dismiss runs. generateXPop builds the popup with no
 * animation, and neither a back press nor a touch outside can dismiss it.
 */
package com.melberix.toolssdk.view.pop

import android.content.Context
import com.melberix.toolssdk.R
import com.melberix.toolssdk.constant.ErrorLoadModel
import com.melberix.toolssdk.utils.ExtLog
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.core.BasePopupView
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.impl.FullScreenPopupView

class LoadingFullScreenPop(context: Context) : FullScreenPopupView(context) {

    private var loadingFullScreenView: LoadingFullScreenView? = null
    var listener: ButtonOnClickListener? = null

    override fun initPopupContent() {
        super.initPopupContent()
        ExtLog.dLeak("初始化LoadingFullScreenPop")
        loadingFullScreenView = findViewById(R.id.view_loading_fullscreen)
        // The listener is copied once, at this point, so a listener assigned later never reaches
        // the inner view.
        loadingFullScreenView?.listener = listener
    }

    override fun show(): BasePopupView {
        loadingFullScreenView?.showLoadingAnim()
        return super.show()
    }

    override fun dismiss() {
        ExtLog.dLeak("触发LoadingFullScreenPop的dismiss")
        loadingFullScreenView?.stopAnim()
        super.dismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.toolsdk_layout_pop_loading_fullscreen
    }

    /**
     * Does nothing until initPopupContent has found the inner view.
     */
    fun showError(model: ErrorLoadModel) {
        loadingFullScreenView?.showError(model)
    }

    interface ButtonOnClickListener {
        fun onBack()
        fun onRetry()
    }

    companion object {
        fun generateXPop(context: Context, listener: ButtonOnClickListener): LoadingFullScreenPop {
            val view = LoadingFullScreenPop(context)
            // The listener must be set before the popup content is initialized, because that is
            // when initPopupContent copies it into the inner view.
            view.listener = listener
            return XPopup.Builder(context)
                .popupAnimation(PopupAnimation.NoAnimation)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(view) as LoadingFullScreenPop
        }
    }
}
