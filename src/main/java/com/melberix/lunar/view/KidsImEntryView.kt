/*
 * Stacks an avatar and an unread badge built in code. The host switches the avatar's selected
 * state for new messages and shows or hides the whole entry, passing the count to display.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunarb2c.R

/**
 * Kids 步骤的 IM 入口：老师头像 + 未读条数；有新消息时头像切换为新消息状态（selected）
 */
class KidsImEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivAvatar = ImageView(context).apply { setImageResource(R.mipmap.local_teacher_avatar) }
    private val tvUnreadCount = TextView(context).apply { visibility = View.GONE }

    init {
        addView(ivAvatar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(tvUnreadCount, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /** 新消息头像状态 */
    fun setAvatarType(isNewMessage: Boolean) {
        ivAvatar.isSelected = isNewMessage
    }

    fun setUnreadCount(count: Int) {
        // Counts above 99 show "99+", so 150 displays as 99+; a count of 0 or below hides the
        // badge.
        tvUnreadCount.text = if (count > 99) "99+" else count.toString()
        tvUnreadCount.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun showUi(count: Int) {
        visibility = View.VISIBLE
        setUnreadCount(count)
    }

    fun hideUi() {
        // Hiding leaves the badge as it was, and showUi always sets it again from the count it
        // receives.
        visibility = View.GONE
    }
}
