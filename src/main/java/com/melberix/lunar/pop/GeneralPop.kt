/*
 * Builds a centered dialog with an optional close icon, title, scrollable content and one or two
 * buttons. The chained setters only store values, and initPopupContent later reads those fields
 * and applies them to the views it looks up, so configuration has to happen before the content is
 * initialized. show() posts a sizing step that sets the width from the orientation and caps the
 * scroll area's height when the content is too tall. onClick sends button taps to the stored
 * callbacks and decides about dismissal from autoDismiss. The top-level functions pair common
 * PopupOptions with a preconfigured instance and show it.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.widget.NestedScrollView

import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.core.CenterPopupView
import cn.melberix.cv.popup.core.PopupOptions

import com.melberix.lunar.util.UiUtils
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuScreenUtils

/**
 * Every chained setter returns this same instance, so a whole configuration fits in one expression
 * passed to asCustom.
 */
class GeneralPop(context: Context) : CenterPopupView(context), View.OnClickListener {
    var showClose: Boolean = true
    var showLeftBtn: Boolean = true
    var showTitle: Boolean = true
    var showContent: Boolean = true
    var leftString: String? = ""
    var rightString: String? = ""
    var titleString: String? = ""
    var contentString: String? = ""
    /**
     * Applies only to buttons that have a callback; a button without a callback dismisses on every
     * tap.
     */
    var autoDismiss: Boolean = true
    /**
     * Used as the background of the right button only.
     */
    var confirmDrawableRes: Int = R.drawable.main_shape_solid_1e4eff_r50
    var iv_close: View? = null
    var tv_title: TextView? = null
    var scroll_view: NestedScrollView? = null
    var tv_content: TextView? = null
    var ll_bottom: LinearLayout? = null
    var tv_left: TextView? = null
    var tv_right: TextView? = null
    var mask: View? = null
    /**
     * The callbacks receive the popup itself, so a caller can dismiss it when autoDismiss is
     * false; null means the button only dismisses.
     */
    var leftClick: ((BasePopupView) -> Unit)? = null
    var rightClick: ((BasePopupView) -> Unit)? = null
    /**
     * Starts from the screen orientation at construction and can be overridden with setLandscape;
     * getMaxWidth is its only reader.
     */
    private var isLandscape: Boolean = CuScreenUtils.isLandscape()

    override fun initPopupContent() {
        super.initPopupContent()
        iv_close = findViewById(R.id.iv_close)
        tv_title = findViewById(R.id.tv_title)
        scroll_view = findViewById(R.id.scroll_view)
        tv_content = findViewById(R.id.tv_content)
        ll_bottom = findViewById(R.id.ll_bottom)
        tv_left = findViewById(R.id.tv_left)
        tv_right = findViewById(R.id.tv_right)
        mask = findViewById(R.id.mask)

        iv_close?.setOnClickListener(this)
        // INVISIBLE keeps the icon's space in the layout, while the other hidden views use GONE.
        iv_close?.visibility = if (showClose) View.VISIBLE else View.INVISIBLE
        tv_title?.run {
            visibility = if (showTitle) View.VISIBLE else View.GONE
            text = titleString
            // Clears the title's padding when no content view is shown below it.
            if (!showContent) {
                setPadding(0, 0, 0, 0)
            }
        }
        tv_content?.run {
            visibility = if (showContent) View.VISIBLE else View.GONE
            text = contentString
        }
        tv_left?.run {
            UiUtils.setPressEffect(this)
            // Both buttons and the close icon share this instance as their listener, and onClick
            // tells them apart by reference.
            setOnClickListener(this@GeneralPop)
            visibility = if (showLeftBtn) View.VISIBLE else View.GONE
            text = leftString
        }
        tv_right?.run {
            UiUtils.setPressEffect(this)
            setOnClickListener(this@GeneralPop)
            setBackgroundResource(confirmDrawableRes)
            text = rightString
        }
    }

    fun setLandscape(isLandscape: Boolean) {
        this.isLandscape = isLandscape
    }

    /**
     * Setters from here on are read only in initPopupContent, so calling them after the content is
     * initialized does not change the views already shown.
     */
    fun showClose(showClose: Boolean): GeneralPop {
        this.showClose = showClose
        return this
    }

    fun showLeft(showLeftBtn: Boolean): GeneralPop {
        this.showLeftBtn = showLeftBtn
        return this
    }

    fun leftText(text: String?): GeneralPop {
        leftString = text
        return this
    }

    fun rightText(text: String?): GeneralPop {
        rightString = text
        return this
    }

    fun titleText(text: String?): GeneralPop {
        titleString = text
        return this
    }

    fun contentText(text: String?): GeneralPop {
        contentString = text
        return this
    }

    fun showTitle(show: Boolean): GeneralPop {
        showTitle = show
        return this
    }

    fun listenLeftClick(listener: ((BasePopupView) -> Unit)?): GeneralPop {
        leftClick = listener
        return this
    }

    fun listenRightClick(listener: ((BasePopupView) -> Unit)?): GeneralPop {
        rightClick = listener
        return this
    }

    /**
     * With false, a button that has a callback leaves the dialog open after the callback runs.
     */
    fun dismissWhenClickBtn(dismissWhenClickBtn: Boolean): GeneralPop {
        autoDismiss = dismissWhenClickBtn
        return this
    }

    fun setConfirmBtnDrawable(@DrawableRes redId: Int): GeneralPop {
        confirmDrawableRes = redId
        return this
    }

    override fun getImplLayoutId(): Int = R.layout.layout_general_pop

    /**
     * Width cap from the isLandscape field: dp_400 when landscape, otherwise dp_300, both as pixel
     * offsets from dimension resources.
     */
    override fun getMaxWidth(): Int {
        return if (isLandscape) {
            resources.getDimensionPixelOffset(cn.melberix.cv.imview.R.dimen.dp_400)
        } else {
            resources.getDimensionPixelOffset(cn.melberix.cv.imview.R.dimen.dp_300)
        }
    }

    /**
     * Clicks from views other than the three listed fall through to the empty branch.
     */
    override fun onClick(v: View?) {
        v?.run {
            when (v) {
                iv_close -> {
                    // 点击关闭
                    dismiss()

                }
                tv_left -> {
                    // 左按钮点击回调
                    if (leftClick != null) {
                        leftClick?.invoke(this@GeneralPop)
                        if (autoDismiss) {
                            dismiss()
                        }
                    } else {
                        dismiss()
                    }
                }
                tv_right -> {
                    // 右按钮点击回调
                    if (rightClick != null) {
                        rightClick?.invoke(this@GeneralPop)
                        if (autoDismiss) {
                            dismiss()
                        }
                    } else {
                        dismiss()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The posted block runs later on the UI thread, after super.show() has returned, so the
     * resizing below happens once the popup is already showing.
     */
    override fun show(): BasePopupView {
        post {
            val popupWidth: Int
            val maxHeight: Int
            // Orientation comes from the current configuration here, not from the isLandscape
            // field that getMaxWidth uses.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                popupWidth = resources.getDimensionPixelOffset(cn.melberix.cv.imview.R.dimen.dp_400)
                maxHeight = resources.getDimensionPixelOffset(cn.melberix.cv.imview.R.dimen.dp_280)
            } else {
                popupWidth = resources.getDimensionPixelOffset(cn.melberix.cv.imview.R.dimen.dp_300)
                maxHeight = resources.getDimensionPixelOffset(cn.melberix.cv.imview.R.dimen.dp_400)
            }
            contentView?.run {
                // 设置宽度
                layoutParams.width = popupWidth
                requestLayout()
            }
            // 超出最大高度后对内容区域设置最大高度并显示遮罩
            if ((contentView?.height ?: 0) > maxHeight) {
                val vPadding = resources.getDimensionPixelOffset(cn.melberix.cv.imview.R.dimen.dp_32)
                // A hidden title or bottom bar adds 0, so more of the height goes to the scroll
                // area.
                val titleHeight =
                    if (tv_title?.visibility == View.VISIBLE) tv_title?.height
                        ?: 0 else 0
                val llBottomHeight =
                    if (ll_bottom?.visibility == View.VISIBLE) ll_bottom?.height
                        ?: 0 else 0
                scroll_view?.run {
                    isVerticalScrollBarEnabled = true
                    layoutParams.height = (maxHeight - vPadding - titleHeight - llBottomHeight)
                    requestLayout()
                }
                mask?.run {
                    visibility = View.VISIBLE
                }
            }

        }
        return super.show()
    }
}

/**
 * Shows a title, content and both buttons; navigation bar, outside touch and back press are
 * configurable, and outside touch is off by default.
 */
fun showTitleContentAndTwoBtnPop(
    context: Context,
    title: String?,
    content: String?,
    leftText: String?,
    rightText: String?,
    leftClick: ((BasePopupView) -> Unit)? = null,
    rightClick: ((BasePopupView) -> Unit)? = null,
    autoDismiss: Boolean = true,
    dismissOnTouchOutside: Boolean = false,
    showClose: Boolean = true,
    dismissOnBackPressed: Boolean = true,
    hasNavigationBar: Boolean = true
) {
    CvPopup.with(context).config(
        PopupOptions()
            .hasNavigationBar(hasNavigationBar)
            .dismissOnTouchOutside(dismissOnTouchOutside)
            .dismissOnBackPressed(dismissOnBackPressed)
    ).asCustom(
        GeneralPop(context)
            .titleText(title)
            .contentText(content)
            .leftText(leftText)
            .rightText(rightText)
            .listenLeftClick(leftClick)
            .listenRightClick(rightClick)
            .dismissWhenClickBtn(autoDismiss)
            .showClose(showClose)
    ).show()
}

/**
 * One-button form: the title and left button are hidden, and it runs in view mode without status
 * or navigation bar, with an optional shadow background.
 */
fun showContentAndOneBtnPop(
    context: Context,
    content: String?,
    rightText: String?,
    rightClick: ((BasePopupView) -> Unit)? = null,
    autoDismiss: Boolean = true,
    dismissOnTouchOutside: Boolean = false,
    showClose: Boolean = true,
    isShadow: Boolean = true
) {
    CvPopup.with(context).config(
        PopupOptions()
            .dismissOnTouchOutside(dismissOnTouchOutside)
            .hasShadowBg(isShadow)
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .isViewMode(true)
    ).asCustom(
        GeneralPop(context)
            .showTitle(false)
            .contentText(content)
            .showLeft(false)
            .rightText(rightText)
            .listenRightClick(rightClick)
            .dismissWhenClickBtn(autoDismiss)
            .showClose(showClose)
    ).show()
}

/**
 * Overload without defaults that sets only outside-touch dismissal and leaves every other
 * PopupOptions value at its default.
 */
fun showTitleContentAndTwoBtnPop(
    context: Context,
    title: String?,
    content: String?,
    leftText: String?,
    rightText: String?,
    leftClick: ((BasePopupView) -> Unit)?,
    rightClick: ((BasePopupView) -> Unit)?,
    autoDismiss: Boolean,
    dismissOnTouchOutside: Boolean,
    showClose: Boolean,
) {
    CvPopup.with(context).config(
        PopupOptions().dismissOnTouchOutside(dismissOnTouchOutside)
    ).asCustom(
        GeneralPop(context)
            .titleText(title)
            .contentText(content)
            .leftText(leftText)
            .rightText(rightText)
            .listenLeftClick(leftClick)
            .listenRightClick(rightClick)
            .dismissWhenClickBtn(autoDismiss)
            .showClose(showClose)
    ).show()
}

/**
 * Two-button form without a title, in view mode with no status or navigation bar;
 * dismissOnBackPressed sits between the two click parameters, so later arguments are clearer when
 * passed by name.
 */
fun showContentAndTwoBtnPop(
    context: Context,
    content: String?,
    leftBtnText: String?,
    rightBtnText: String?,
    leftBtnClick: ((BasePopupView) -> Unit)? = null,
    dismissOnBackPressed: Boolean = true,
    rightBtnClick: ((BasePopupView) -> Unit)? = null,
    autoDismiss: Boolean = true,
    dismissOnTouchOutside: Boolean = false,
    showClose: Boolean = true,
) {
    CvPopup.with(context).config(
        PopupOptions().dismissOnTouchOutside(dismissOnTouchOutside)
            .dismissOnBackPressed(dismissOnBackPressed).hasNavigationBar(false)
            .hasStatusBar(false).isViewMode(true)
    ).asCustom(
        GeneralPop(context).showTitle(false).contentText(content)
            .leftText(leftBtnText).rightText(rightBtnText)
            .listenLeftClick(leftBtnClick).listenRightClick(rightBtnClick)
            .dismissWhenClickBtn(autoDismiss).showClose(showClose)
    ).show()
}
