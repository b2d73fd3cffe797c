/*
 * Collects a popup's settings through chained setters that each return this; getPopupInfo then
 * copies them into a fresh PopupInfo. An unset shadow colour or duration stays null until that
 * copy, where CvPopup's current values fill it in. The show and dismiss lambdas are wrapped in a
 * PopupCallbackImpl at the same moment, so any change to them must come before getPopupInfo is
 * called.
 */
package cn.melberix.cv.popup.core

import android.content.Context
import android.view.View
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.animator.PopupAnimator
import cn.melberix.cv.popup.bean.CallbackInfo
import cn.melberix.cv.popup.enums.PopupAnimation
import cn.melberix.cv.popup.enums.PopupPosition
import cn.melberix.cv.popup.impl.PopupCallbackImpl

/**
 * The options of one popup, set by chained calls. Shadow colour and animation duration default to
 * CvPopup's.
 */
class PopupOptions {
    /**
     * If this stays null, an attach popup is not placed, because AttachPopupView positions its
     * content only when atView is set.
     */
    private var atView: View? = null
    private var dismissOnBackPressed = true
    private var dismissOnTouchOutside = true
    private var autoDismiss = true
    private var hasShadowBg = true
    private var hasStatusBar = true
    private var hasNavigationBar = true
    private var isViewMode = false
    private var isDestroyOnDismiss = false
    private var enableDrag = true
    private var isClickThrough = false
    private var isTouchThrough = false
    private var moveUpToKeyboard = true
    /**
     * This and animationDuration are nullable so an unset value can be told apart from an explicit
     * one; only null falls back to CvPopup.
     */
    private var shadowBgColor: Int? = null
    private var animationDuration: Int? = null
    private var popupWidth = 0
    private var popupHeight = 0
    /**
     * Offsets move an attach popup's content away from its target, or become the top-left margins
     * of a PositionPopupView.
     */
    private var offsetX = 0
    private var offsetY = 0
    private var popupAnimation: PopupAnimation? = null
    private var popupPosition: PopupPosition? = null
    private var customAnimator: PopupAnimator? = null
    private var onShowCallback: ((View) -> Unit)? = null

    /**
     * Read and replaced by CustomComponent, which chains its own listener in front.
     */
    var onDismissCallback: ((View) -> Unit)? = null

    fun atView(view: View?) = apply { atView = view }
    fun dismissOnBackPressed(b: Boolean) = apply { dismissOnBackPressed = b }
    fun dismissOnTouchOutside(b: Boolean) = apply { dismissOnTouchOutside = b }
    fun autoDismiss(b: Boolean) = apply { autoDismiss = b }
    fun hasShadowBg(b: Boolean) = apply { hasShadowBg = b }
    fun shadowBgColor(color: Int) = apply { shadowBgColor = color }
    fun hasStatusBar(b: Boolean) = apply { hasStatusBar = b }
    fun hasNavigationBar(b: Boolean) = apply { hasNavigationBar = b }

    /**
     * true: the popup is added to the activity's decor view; false: it shows in its own dialog.
     */
    fun isViewMode(b: Boolean) = apply { isViewMode = b }
    fun isDestroyOnDismiss(b: Boolean) = apply { isDestroyOnDismiss = b }
    fun enableDrag(b: Boolean) = apply { enableDrag = b }

    /**
     * Touches outside the content reach the views below (isClickThrough, isTouchThrough).
     */
    fun isClickThrough(b: Boolean) = apply { isClickThrough = b }
    fun isTouchThrough(b: Boolean) = apply { isTouchThrough = b }
    fun moveUpToKeyboard(b: Boolean) = apply { moveUpToKeyboard = b }
    fun animationDuration(duration: Int) = apply { animationDuration = duration }
    fun popupWidth(width: Int) = apply { popupWidth = width }
    fun popupHeight(height: Int) = apply { popupHeight = height }
    fun offsetX(x: Int) = apply { offsetX = x }
    fun offsetY(y: Int) = apply { offsetY = y }
    fun popupAnimation(animation: PopupAnimation) = apply { popupAnimation = animation }
    fun popupPosition(position: PopupPosition) = apply { popupPosition = position }
    fun customAnimator(animator: PopupAnimator) = apply { customAnimator = animator }
    fun setOnShowCallback(listener: (View) -> Unit) = apply { onShowCallback = listener }
    fun setOnDismissCallback(listener: (View) -> Unit) = apply { onDismissCallback = listener }

    /**
     * The options resolved for a popup shown in context.
     */
    fun getPopupInfo(context: Context): PopupInfo = PopupInfo().also {
        it.atView = atView
        it.dismissOnBackPressed = dismissOnBackPressed
        it.dismissOnTouchOutside = dismissOnTouchOutside
        it.autoDismiss = autoDismiss
        it.hasShadowBg = hasShadowBg
        // Only null is replaced, so shadowBgColor(0) keeps 0 rather than taking the CvPopup
        // colour.
        it.shadowBgColor = shadowBgColor ?: CvPopup.shadowBgColor
        it.hasStatusBar = hasStatusBar
        it.hasNavigationBar = hasNavigationBar
        it.isViewMode = isViewMode
        it.isDestroyOnDismiss = isDestroyOnDismiss
        it.enableDrag = enableDrag
        it.isClickThrough = isClickThrough
        it.isTouchThrough = isTouchThrough
        it.moveUpToKeyboard = moveUpToKeyboard
        // Likewise, animationDuration(0) stays 0. An option that was never set reads
        // CvPopup.animationDuration at this moment, not when the options were built.
        it.animationDuration = animationDuration ?: CvPopup.animationDuration
        it.popupWidth = popupWidth
        it.popupHeight = popupHeight
        it.offsetX = offsetX
        it.offsetY = offsetY
        it.popupAnimation = popupAnimation
        it.popupPosition = popupPosition
        it.customAnimator = customAnimator
        // A new callback object is made on every call. It carries only show and dismiss; the other
        // CallbackInfo lambdas stay null and are skipped.
        it.xPopupCallback = PopupCallbackImpl(CallbackInfo().apply {
            // A (View) -> Unit fits the (BasePopupView) -> Unit slot because Kotlin function
            // parameters are contravariant and BasePopupView is a View.
            onShowCallback = this@PopupOptions.onShowCallback
            // Read here, so a listener that CustomComponent chains in after this call is not seen
            // by this PopupInfo.
            onDismissCallback = this@PopupOptions.onDismissCallback
        })
    }
}
