/*
 * Shows a cat entry in the bottom-right corner of video steps, with an unread badge, and opens the
 * IM chat panel when tapped. Course actions drive it. VIDEO_STEP_SHOW_IM shows the layer and sets
 * the image, margin and entry visibility. VIDEO_STEP_SET_IM_BTN_DISPLAY toggles only the entry.
 * The unread action updates the badge. Hiding the chat or quitting the link closes the panel.
 * chatShowing pairs each open with a single close, so each opening posts one true event and one
 * matching false event.
 */
package com.melberix.lunar.coursemodule.component

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.cv.imview.CvIMManager
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.im.ImViewEvent
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

/**
 * 视频类步骤中的 IM 老师入口（小猫）：步骤通过 VIDEO_STEP_SHOW_IM 控制显隐，显示未读数，
 * 点击展开 IM 聊天窗；聊天窗的展开/收起通过 [IMListViewVisibilityEvent] 广播出去（任务提示据此暂停/恢复）
 */
class CSVideoImTeacherView(context: Context) : FrameLayout(context), ICourseComponent {
    override val mLayer: CourseLayers = CourseLayers.USER_CONTROLLER_LAYER
    override val view: View get() = this
    override var courseLinkAnchor: ICourseLink? = null
    override val actions: List<CourseAction> = listOf(
        CourseAction.VIDEO_STEP_SHOW_IM,
        CourseAction.VIDEO_STEP_CHANGE_IM_UN_READ_MSG_COUNT,
        CourseAction.VIDEO_STEP_HIDE_IM_CHAT,
        CourseAction.VIDEO_STEP_SET_IM_BTN_DISPLAY,
        CourseAction.QUIT_LINK
    )

    /** IM 聊天窗显示状态变化 */
    data class IMListViewVisibilityEvent(val show: Boolean)

    /**
     * Converts the 56 dp entry size and the event's dp margin to pixels; at density 2 the cat is
     * 112 px square.
     */
    private val dp = resources.displayMetrics.density
    private val ivCat = ImageView(context)
    private val tvUnread = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private val catEntry = FrameLayout(context).apply {
        addView(ivCat, LayoutParams((56 * dp).toInt(), (56 * dp).toInt()))
        addView(tvUnread, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }
    /**
     * True from showChat until onChatHidden, so repeated taps do not open a second panel and
     * repeated closes do not post a second event.
     */
    private var chatShowing = false

    override fun onInit() {
        super.onInit()
        addView(catEntry, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        catEntry.visibility = View.GONE
        catEntry.setOnClickListener { showChat() }
    }

    private fun showChat() {
        if (chatShowing) return
        chatShowing = true
        // the chat panel at the end, full height (as the steps with their own entry place it)
        val params = LayoutParams(resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_265), LayoutParams.MATCH_PARENT, Gravity.END)
        CvIMManager.showIMView(context, this, params = params, onDismiss = { onChatHidden() })
        EventBus.getDefault().post(IMListViewVisibilityEvent(true))
    }

    /**
     * Reached both from the panel's onDismiss and from hideChat; if both run, only the first posts
     * the false event.
     */
    private fun onChatHidden() {
        if (!chatShowing) return
        chatShowing = false
        EventBus.getDefault().post(IMListViewVisibilityEvent(false))
    }

    private fun hideChat() {
        if (!chatShowing) return
        CvIMManager.hideIMView()
        onChatHidden()
    }

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            // Data that is not an ImViewEvent is ignored, and visibility stays unchanged.
            CourseAction.VIDEO_STEP_SHOW_IM -> (data as? ImViewEvent)?.let { event ->
                // The component layer starts GONE; the entry shows only while a step asks for it.
                visibility = View.VISIBLE
                ivCat.setImageResource(if (event.catRes != 0) event.catRes else R.drawable.im_cat_teacher_video)
                (catEntry.layoutParams as? LayoutParams)?.let {
                    // A catMargin of 12 dp at density 3 gives 36 px on all four sides. The params
                    // are reassigned so that the new margins are laid out.
                    val margin = (event.catMargin * dp).toInt()
                    it.setMargins(margin, margin, margin, margin)
                    catEntry.layoutParams = it
                }
                catEntry.visibility = if (event.isShow) View.VISIBLE else View.GONE
                // Hiding the entry through this action also closes an open chat;
                // VIDEO_STEP_SET_IM_BTN_DISPLAY hides the entry without closing it.
                if (!event.isShow) hideChat()
            }
            CourseAction.VIDEO_STEP_SET_IM_BTN_DISPLAY ->
                catEntry.visibility = if (data == true) View.VISIBLE else View.GONE
            CourseAction.VIDEO_STEP_CHANGE_IM_UN_READ_MSG_COUNT -> {
                // A non-Int count counts as 0; 150 is shown as 99+.
                val count = data as? Int ?: 0
                tvUnread.text = if (count > 99) "99+" else count.toString()
                tvUnread.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
            CourseAction.VIDEO_STEP_HIDE_IM_CHAT, CourseAction.QUIT_LINK -> hideChat()
            else -> {}
        }
    }
}
