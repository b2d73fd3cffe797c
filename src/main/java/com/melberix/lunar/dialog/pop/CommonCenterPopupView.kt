/*
 * Shows a centered confirm dialog on XPopup's CenterPopupView, with an optional header image,
 * title, content text and cancel/confirm buttons. Each builder-style setter stores its value in a
 * field and also applies it to the view right away if the view can be found. onCreate then replays
 * every stored field onto the inflated layout, so values set before or after inflation both end up
 * on screen. The content colour depends on whether the title is visible, so the title is always
 * applied before the content. Each button runs its callback if one is set and otherwise dismisses
 * the popup.
 */
package com.melberix.lunar.dialog.pop

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.view.FontTextView
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class CommonCenterPopupView(context: Context) : CenterPopupView(context) {
    /**
     * A value of -1 means "not set" for this and the other Int fields, and the code skips applying
     * them, so the layout's own image, colour or background stays.
     */
    private var headResId: Int = -1
    private var title: String? = null
    private var content: String? = null
    private var cancelTxt: String? = null
    private var cancelTxtColorId: Int = -1
    private var showCancel: Boolean = true
    private var confirmTxt: String? = null
    private var confirmTxtColorId: Int = -1
    private var confirmBgResId: Int = -1
    /**
     * A non-null callback replaces the default dismiss, so the callback must call dismiss() itself
     * if the popup should close.
     */
    private var confirmCallback: ((View) -> Unit)? = null
    private var cancelCallback: ((View) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        // Every lookup uses a safe call, so an id missing from the layout skips that step instead
        // of crashing.
        findViewById<ImageView>(R.id.iv_top)?.apply {
            if (headResId != -1) {
                setImageResource(headResId)
            }
        }
        findViewById<FontTextView>(R.id.tv_title)?.apply {
            text = title
            visibility =
                if (TextUtils.isEmpty(title)) {
                    GONE
                } else {
                    VISIBLE
                }
        }
        findViewById<FontTextView>(R.id.tv_content)?.apply {
            // The title block above must run first, because this colour reads its visibility: a
            // title of "Notice" is VISIBLE and gives main_color_666666, while a null title is GONE
            // and gives _0D002C.
            setTextColor(
                if (this@CommonCenterPopupView.findViewById<FontTextView>(R.id.tv_title)?.visibility == VISIBLE) {
                    ContextCompat.getColor(context, com.melberix.lunarb2c.R.color.main_color_666666)
                } else {
                    ContextCompat.getColor(context, com.melberix.lunarb2c.R.color._0D002C)
                },
            )

            text = content
            visibility =
                if (TextUtils.isEmpty(content)) {
                    GONE
                } else {
                    VISIBLE
                }
        }
        findViewById<FontTextView>(R.id.tv_cancel)?.apply {
            // showCancel defaults to true, so the cancel button stays visible unless the field is
            // changed.
            visibility = if (showCancel) VISIBLE else GONE
            text = cancelTxt
            if (cancelTxtColorId != -1) {
                setTextColor(ContextCompat.getColor(context, cancelTxtColorId))
            }
            // The handler reads cancelCallback when the button is clicked, not when it is
            // registered, so a callback set later still runs.
            click {
                if (cancelCallback != null) {
                    cancelCallback?.invoke(this)
                } else {
                    dismiss()
                }
            }
        }
        findViewById<FontTextView>(R.id.tv_confirm)?.apply {
            text = confirmTxt
            if (confirmTxtColorId != -1) {
                setTextColor(ContextCompat.getColor(context, confirmTxtColorId))
            }
            if (confirmBgResId != -1) {
                setBackgroundResource(confirmBgResId)
            }
            click {
                if (confirmCallback != null) {
                    confirmCallback?.invoke(this)
                } else {
                    dismiss()
                }
            }
        }
    }

    override fun getImplLayoutId(): Int {
        // onCreate looks up iv_top, tv_title, tv_content, tv_cancel and tv_confirm in this layout.
        return com.melberix.lunarb2c.R.layout.view_common_center_popup
    }

    fun setHeadResId(headResId: Int): CommonCenterPopupView { // 头图
        this.headResId = headResId
        findViewById<ImageView>(R.id.iv_top)?.apply {
            if (headResId != -1) {
                setImageResource(headResId)
            }
        }
        return this
    }

    fun setTitle(title: String?): CommonCenterPopupView { // 标题
        this.title = title
        findViewById<FontTextView>(R.id.tv_title)?.apply {
            text = title
            visibility =
                if (TextUtils.isEmpty(title)) {
                    GONE
                } else {
                    VISIBLE
                }
            // The content colour is updated here too, so calling setTitle after setContent still
            // keeps the rule: an empty title gives _0D002C and any other title gives
            // main_color_666666.
            val color =
                if (TextUtils.isEmpty(title)) {
                    ContextCompat.getColor(context, com.melberix.lunarb2c.R.color._0D002C)
                } else {
                    ContextCompat.getColor(context, com.melberix.lunarb2c.R.color.main_color_666666)
                }

            this@CommonCenterPopupView.findViewById<TextView>(R.id.tv_content)?.setTextColor(color)
        }
        return this
    }

    fun setContent(content: String?): CommonCenterPopupView { // 内容
        this.content = content
        findViewById<FontTextView>(R.id.tv_content)?.apply {
            setTextColor(
                if (this@CommonCenterPopupView.findViewById<FontTextView>(R.id.tv_title)?.visibility == VISIBLE) {
                    ContextCompat.getColor(context, com.melberix.lunarb2c.R.color.main_color_666666)
                } else {
                    ContextCompat.getColor(context, com.melberix.lunarb2c.R.color._0D002C)
                },
            )

            text = content
            visibility =
                if (TextUtils.isEmpty(content)) {
                    GONE
                } else {
                    VISIBLE
                }
        }
        return this
    }

    fun setCancelTxt(cancelTxt: String?): CommonCenterPopupView { // 取消按钮文本
        this.cancelTxt = cancelTxt

        findViewById<TextView>(R.id.tv_cancel)?.apply {
            // Only the text changes here; visibility and colour come from onCreate.
            text = this@CommonCenterPopupView.cancelTxt
        }
        return this
    }

    fun setCancelCallback(cancelCallback: ((View) -> Unit)?): CommonCenterPopupView { // 取消按钮点击回调
        this.cancelCallback = cancelCallback

        findViewById<FontTextView>(R.id.tv_cancel)?.apply {
            // This registers a new click handler on the button. `it` is the clicked view, which is
            // passed to the callback.
            click {
                if (this@CommonCenterPopupView.cancelCallback != null) {
                    this@CommonCenterPopupView.cancelCallback?.invoke(it)
                } else {
                    dismiss()
                }
            }
        }
        return this
    }

    fun setConfirmTxt(confirmTxt: String?): CommonCenterPopupView { // 确定按钮文本
        this.confirmTxt = confirmTxt

        findViewById<TextView>(R.id.tv_confirm)?.apply {
            // Only the text changes here; the colour and background come from onCreate.
            text = this@CommonCenterPopupView.confirmTxt
        }
        return this
    }

    fun setConfirmCallback(confirmCallback: ((View) -> Unit)?): CommonCenterPopupView { // 确定按钮点击回调
        this.confirmCallback = confirmCallback

        findViewById<FontTextView>(R.id.tv_confirm)?.apply {
            // Same pattern as the cancel button: the callback runs if it is non-null, otherwise
            // the popup is dismissed.
            click {
                if (this@CommonCenterPopupView.confirmCallback != null) {
                    this@CommonCenterPopupView.confirmCallback?.invoke(it)
                } else {
                    dismiss()
                }
            }
        }
        return this
    }
}
