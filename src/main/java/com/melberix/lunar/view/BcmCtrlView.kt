/*
 * Builds a vertical control bar from a layout and exposes its image buttons: expand-menu, submit,
 * help and tips. Each setter attaches a scaled click handler that first calls the caller's
 * listener, then posts a tag string to the bound view model. The tips button is the exception and
 * posts nothing. The help and tips buttons can also be shown or hidden.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.viewmodel.BcmCtrlViewVM

/**
 * 积木界面控制整体视图
 */
class BcmCtrlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {}

    init {
        // Attaches the inflated children to this view, so every findViewById below depends on the
        // ids in this layout.
        LayoutInflater.from(context).inflate(com.melberix.lunarb2c.R.layout.bcm_ctrl_view, this)
        orientation = VERTICAL
    }

    /**
     * Read only when a click happens, so binding before or after the listeners are set makes no
     * difference; while null, clicks reach only the caller's listener.
     */
    private var mClickVm: BcmCtrlViewVM? = null

    /**
     * 设置展开菜单点击事件
     */
    fun setOnShowTopMenuListener(onClickListener: OnClickListener) {
        findViewById<ImageView>(R.id.bcmCtrlExpand).addClickScale().click {
            onClickListener.onClick(it)
            mClickVm?.postClick("CLICK_MENU")
        }
    }

    /** 控制帮助按钮可见与否 */
    fun showHideHelpView(visible: Boolean) {
        findViewById<ImageView>(R.id.bcmCtrlHelp).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getHelpViewVisible(): Boolean {
        // A missing view counts as GONE, and INVISIBLE also gives false, so only VISIBLE returns
        // true.
        return (findViewById<ImageView>(R.id.bcmCtrlHelp)?.visibility ?: View.GONE) == View.VISIBLE
    }

    /** 控制提示区域可见与否 */
    fun showHideTipsView(visible: Boolean) {
        findViewById<ImageView>(R.id.bcmCtrlTips).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getTipsViewVisible(): Boolean {
        return (findViewById<ImageView>(R.id.bcmCtrlTips)?.visibility ?: View.GONE) == View.VISIBLE
    }

    /**
     * 设置提交点击事件
     */
    fun setOnSubmitListener(onClickListener: OnClickListener) {
        // Unlike the other buttons, this one passes 2500L to click.
        findViewById<ImageView>(R.id.bcmCtrlSubmit).addClickScale().click(2500L) {
            onClickListener.onClick(it)
            mClickVm?.postClick("CLICK_DONE")
        }
    }

    /**
     * 设置帮助点击事件
     */
    fun setOnHelpListener(onClickListener: OnClickListener) {
        findViewById<ImageView>(R.id.bcmCtrlHelp).addClickScale().click {
            onClickListener.onClick(it)
            mClickVm?.postClick("CLICK_LOOK_BACK")
        }
    }

    /**
     * 绑定接收点击事件的 ViewModel
     */
    fun bindClickVm(clickVm: BcmCtrlViewVM?) {
        mClickVm = clickVm
    }

    fun setOnTipsListener(onClickListener: OnClickListener) {
        // Unlike the other setters, this one posts no tag to the view model.
        findViewById<ImageView>(R.id.bcmCtrlTips).addClickScale().click {
            onClickListener.onClick(it)
        }
    }
}
