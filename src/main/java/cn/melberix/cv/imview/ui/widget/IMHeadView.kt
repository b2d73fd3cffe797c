/*
 * Header of the IM panel. It inflates im_view_head into itself and keeps the avatar, name, state
 * and close views. setTeacherInfo fills the name, an online or offline label and the Glide-loaded
 * avatar; setViewType picks the background colour; setCloseCallback wires the close icon.
 */
package cn.melberix.cv.imview.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.TeacherInfo
import cn.melberix.cv.imview.util.click
import com.bumptech.glide.Glide

/**
 * IM 面板顶部：老师头像、名字、在线状态和关闭按钮
 */
class IMHeadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val ivAvatar: ImageView
    private val tvName: TextView
    private val tvState: TextView
    private val ivClose: ImageView

    init {
        // Inflating with this view as root has to come before the findViewById calls, because they
        // look up the views it adds.
        LayoutInflater.from(context).inflate(R.layout.im_view_head, this)
        ivAvatar = findViewById(R.id.iv_avatar)
        tvName = findViewById(R.id.tv_name)
        tvState = findViewById(R.id.tv_state)
        ivClose = findViewById(R.id.iv_close)
    }

    fun setCloseCallback(callback: () -> Unit) {
        ivClose.click { callback() }
    }

    /**
     * 新样式没有顶部底色
     */
    fun setViewType(imViewType: IMViewType) {
        // NEW gets a white background and every other type gets im_color_f8f7fa.
        setBackgroundResource(if (imViewType == IMViewType.NEW) R.color.white else R.color.im_color_f8f7fa)
    }

    fun setTeacherInfo(teacherInfo: TeacherInfo) {
        tvName.text = teacherInfo.name
        // Any state other than ONLINE shows the offline label.
        tvState.text = if (teacherInfo.state == OnlineStatus.ONLINE) "在线" else "离线"
        Glide.with(context).load(teacherInfo.avatar).into(ivAvatar)
    }
}
