/*
 * Teacher entrance for IM chat that shows the avatar, the name and an unread badge, and reports
 * avatar taps through `openImCallback`. Callers fill it with `setInfo` and toggle it with `showUi`
 * and `hideUi`, and `showUi` also refreshes the badge.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.melberix.cv.imview.entity.TeacherInfo
import com.bumptech.glide.Glide
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewKnImEntranceBinding
import com.melberix.lunarb2c.R

class KnIMEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewKnImEntranceBinding.inflate(LayoutInflater.from(context), this)

    var openImCallback: (() -> Unit)? = null

    init {
        // The callback is read at tap time, so it can be assigned after construction. If it is
        // null, the tap does nothing.
        binding.sivTeacherAvatar.click { openImCallback?.invoke() }
    }

    /**
     * 初始化老师头像/名称
     */
    fun setInfo(info: TeacherInfo?) {
        binding.apply {
            // A null info or avatar shows the local teacher avatar, and a null name shows the
            // default label.
            Glide.with(context)
                .load(info?.avatar)
                .circleCrop()
                .placeholder(R.mipmap.local_teacher_avatar)
                .error(R.mipmap.local_teacher_avatar)
                .into(sivTeacherAvatar)
            stvTeacherName.text = info?.name ?: "老师"
        }
    }

    /**
     * 设置未读消息条数
     */
    fun setUnreadCount(count: Int) {
        binding.stvUnreadCount.run {
            // Example: 150 shows "99+" and 7 shows "7". Zero or a negative count hides the badge.
            text = if (count > 99) "99+" else count.toString()
            visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    fun showUi(count: Int) {
        isVisible = true
        setUnreadCount(count)
    }

    fun hideUi() {
        isVisible = false
    }
}
