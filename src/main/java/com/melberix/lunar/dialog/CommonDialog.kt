/*
 * Shows a centered popup in one of three layouts, picked by the layoutType constant given at
 * construction: two buttons, one centered button with a looping video, or two buttons with a
 * looping video. onCreate calls setLayoutType, which uses initView to copy the stored texts into
 * the views. The setters therefore only take effect if they are called before the popup is
 * created. Each button dismisses the popup and then forwards the click to the optional
 * IControlListener. The video starts after the popup is shown and is stopped and hidden before it
 * is dismissed.
 */
package com.melberix.lunar.dialog

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.melberix.lunar.R
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.common_dialog.view.*

class CommonDialog(
    context: Context,
    private val layoutType: Int,
    private val callback: IControlListener?
) : CenterPopupView(context) {
    // These texts are held until initView copies them into the views; the empty defaults leave
    // those views blank.
    private var title: String = ""
    private var detail: String = ""
    private var bt_left_text: String = ""
    private var bt_right_text: String = ""
    private var bt_center_text: String = ""


    override fun getMaxWidth(): Int {
        return 0
    }

    /**
     * Maximum height of the pop-up window.
     * @return Maximum height
     */
    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    override fun getImplLayoutId(): Int {
        return com.melberix.lunarb2c.R.layout.common_dialog
    }

    /**
     * get the animator of popup.
     * @return
     */
    override fun getPopupAnimator(): PopupAnimator? {
        return super.getPopupAnimator()
    }

    // setLayoutType runs here, after the implementation layout has been inflated, so the synthetic
    // view references it uses can resolve.
    override fun onCreate() {
        super.onCreate()
        setLayoutType(layoutType)
        findViewById<ImageView>(R.id.bt_close)?.setOnClickListener {
            dismiss()
        }
        // dismiss runs before the callback, so the listener is notified only after this popup has
        // started closing; a null callback means the click just closes the popup.
        findViewById<View>(R.id.bt_left)?.setOnClickListener {
            dismiss()
            callback?.onLeftButtonClick(it)
        }

        findViewById<View>(R.id.bt_right)?.setOnClickListener {
            dismiss()
            callback?.onRightButtonClick(it)
        }

        findViewById<View>(R.id.bt_bg_center)?.setOnClickListener {
            dismiss()
            callback?.onCenterButtonClick(it)
        }
    }

    // This runs for every layout type and stops playback before the popup goes away. INVISIBLE
    // keeps the video's space in the layout while the popup closes.
    override fun beforeDismiss() {
        super.beforeDismiss()
        video_view.stopPlayback()
        video_view.visibility = INVISIBLE
    }

    // Only the two layouts that set a video URI start playback here; in TWO_BUTTON the video view
    // stays gone and has no source.
    override fun doAfterShow() {
        super.doAfterShow()
        when (layoutType) {
            TWO_BUTTON_VIDEO, ONE_BUTTON -> {
                video_view.start()
            }
        }
    }

    /**
     * set various layouts, mainly including the title, text, video, the position and quantity of the button
     */
    fun setLayoutType(type: Int) {
        // initView first pushes the stored texts and hides every view, so each branch only turns
        // on what its layout needs. A type that matches no branch leaves everything hidden.
        initView()
        when (type) {
            TWO_BUTTON -> {
                tv_pop_title.visibility = View.VISIBLE
                tv_pop_detail.visibility = View.VISIBLE

                bt_left.visibility = View.VISIBLE
                bt_text_left.visibility = View.VISIBLE
                bt_right.visibility = View.VISIBLE
                bt_text_right.visibility = View.VISIBLE
            }
            ONE_BUTTON -> {
                tv_pop_title.visibility = View.VISIBLE
                cv_video_cotainer.visibility = View.VISIBLE
                video_view.visibility = View.VISIBLE
                bt_bg_center.visibility = View.VISIBLE
                tv_bt_center.visibility = View.VISIBLE
                //change the playback layer to the top layer, always display the tips pop-up images
                video_view.setZOrderOnTop(true)
                // The clip is read from the app's raw resources through an android.resource URI
                // built from the package name.
                video_view.setVideoURI(Uri.parse("android.resource://" + context.packageName + "/raw/add_wechat_tips"))
                // Once the clip is prepared it starts and loops, so it repeats for as long as the
                // popup stays open.
                video_view.setOnPreparedListener {
                    it.start()
                    it.isLooping = true
                }

            }
            TWO_BUTTON_VIDEO -> {
                tv_pop_title.visibility = View.VISIBLE
                tv_pop_detail.visibility = View.VISIBLE
                cv_video_cotainer.visibility = View.VISIBLE
                video_view.visibility = View.VISIBLE
                bt_left.visibility = View.VISIBLE
                bt_text_left.visibility = View.VISIBLE
                bt_right.visibility = View.VISIBLE
                bt_text_right.visibility = View.VISIBLE
                // Unlike ONE_BUTTON, this layout does not move the video surface to the top layer.
                video_view.setVideoURI(Uri.parse("android.resource://" + context.packageName + "/raw/add_wechat_tips"))
                video_view.setOnPreparedListener {
                    it.start()
                    it.isLooping = true
                }
            }
        }
    }

    fun setTitle(text: String) {
        this.title = text
    }

    fun setDetail(text: String) {
        this.detail = text
    }

    fun setLARButtonText(left: String, right: String) {
        bt_left_text = left
        bt_right_text = right
    }

    fun setCenterButtonText(text: String) {
        bt_center_text = text
    }

    // The texts copied here are a snapshot, so later setter calls do not reach the views unless
    // setLayoutType runs again.
    fun initView() {
        tv_pop_title.text = title
        tv_pop_detail.text = detail
        bt_text_left.text = bt_left_text
        bt_text_right.text = bt_right_text
        tv_bt_center.text = bt_center_text
        //set all the views to the gone
        tv_pop_title.visibility = View.GONE
        tv_pop_detail.visibility = View.GONE
        cv_video_cotainer.visibility = View.GONE
        video_view.visibility = View.GONE
        bt_left.visibility = View.GONE
        bt_text_left.visibility = View.GONE
        bt_right.visibility = View.GONE
        bt_text_right.visibility = View.GONE
        bt_bg_center.visibility = View.GONE
        tv_bt_center.visibility = View.GONE
    }

    /**
     * dialog listener
     */
    interface IControlListener {
        /**
         * The empty default bodies let a listener implement only the buttons its layout actually
         * shows.
         */
        fun onLeftButtonClick(view: View) {}
        fun onRightButtonClick(view: View) {}
        fun onCenterButtonClick(view: View) {}
    }

    // These values are passed as layoutType and matched in setLayoutType and doAfterShow.
    companion object {
        //settings for popup type and effects
        const val TWO_BUTTON = 1
        const val ONE_BUTTON = 2
        const val TWO_BUTTON_VIDEO = 3
    }
}
