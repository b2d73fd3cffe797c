/*
 * Contact panel in the partner pop area that shows the teacher's online state and unread count, a
 * check-code button and a close button. isContactExpired, onlineStatus and unreadCount are plain
 * properties whose setters redraw the views, and the host wires actions through setClickCallback.
 * The panel also reports its own visibility changes and hides itself when a press lands outside
 * it.
 */
package com.melberix.lunar.pythonpartner.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.cv.imview.entity.OnlineStatus
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunarb2c.R

/**
 * 学伴的联系面板：联系老师（在线状态、未读数）、检查代码、关闭。
 */
class PythonContactLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle), IAssistPopInterface {

    private val teacher: TextView
    private val status: TextView
    private val unread: TextView
    private val check: TextView

    /** 沟通服务过期后不能再联系老师 */
    var isContactExpired: Boolean = false
        set(value) {
            // Property initializers write the backing field directly and skip this setter, so no
            // view is touched before init finds them. Expiry does not redraw the unread badge; set
            // unreadCount afterwards to hide it.
            field = value
            teacher.isEnabled = !value
            updateStatus()
        }

    var onlineStatus: OnlineStatus = OnlineStatus.OFFLINE
        set(value) {
            field = value
            updateStatus()
        }

    var unreadCount: Int = 0
        set(value) {
            field = value
            if (value > 0 && !isContactExpired) {
                // Counts above 99 show as 99+, so 120 becomes 99+. A count of zero or less, or an
                // expired contact, hides the badge.
                unread.text = if (value > 99) "99+" else value.toString()
                unread.visible()
            } else {
                unread.gone()
            }
        }

    init {
        inflate(context, R.layout.view_python_partner_contact, this)
        teacher = findViewById(R.id.pyContactTeacher)
        status = findViewById(R.id.pyContactStatus)
        unread = findViewById(R.id.pyContactUnread)
        check = findViewById(R.id.pyContactCheck)
        // Sets the initial offline text, because the property defaults never run their setters.
        updateStatus()
    }

    private fun updateStatus() {
        status.setText(
            when {
                isContactExpired -> R.string.python_partner_expired
                onlineStatus == OnlineStatus.OFFLINE -> R.string.python_partner_offline
                else -> R.string.python_partner_online
            }
        )
    }

    /** 检查结果被最小化时，检查按钮改为“查看检查结果” */
    fun setIsCheckResultHidden(hidden: Boolean) {
        check.setText(if (hidden) R.string.python_partner_show_result else R.string.python_partner_check_code)
    }

    fun setClickCallback(onContactTeacher: () -> Unit, onCheckCode: () -> Unit, onClose: () -> Unit) {
        // Expiry is checked again at click time, so a panel that expires after wiring stops
        // contacting the teacher.
        teacher.click { if (!isContactExpired) onContactTeacher() }
        check.click { onCheckCode() }
        findViewById<android.view.View>(R.id.pyContactClose).click { onClose() }
    }

    /** 是否按低龄用户样式展示（由宿主按 SettingConfigHelper.isYoungerAgeUser 设置） */
    var isYoungerAgeUI = false
        private set

    fun setYoungerAgeUI(younger: Boolean) {
        isYoungerAgeUI = younger
    }

    private var onVisibleChange: ((Boolean) -> Unit)? = null

    /** 面板显隐变化时回调（true 为显示） */
    fun setOnVisibleChangeCallback(callback: ((Boolean) -> Unit)?) {
        onVisibleChange = callback
    }

    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This hook also fires for visibility changes of ancestors, which are filtered out here.
        if (changedView == this) onVisibleChange?.invoke(visibility == VISIBLE)
    }

    /** 重做/下一步时回到初始状态：检查按钮复原并收起面板 */
    fun reset() {
        setIsCheckResultHidden(false)
        gone()
    }

    /** 页面上的按下落在面板外时收起面板 */
    fun handActTouchEvent(event: android.view.MotionEvent?) {
        if (event?.action != android.view.MotionEvent.ACTION_DOWN || visibility != VISIBLE) return
        val location = IntArray(2).also { getLocationOnScreen(it) }
        // Raw screen coordinates are compared with the panel's on-screen box, edges included. For
        // example, a panel at (100,200) sized 300x150 is hidden by a press at (450,250).
        val inside = event.rawX >= location[0] && event.rawX <= location[0] + width &&
            event.rawY >= location[1] && event.rawY <= location[1] + height
        if (!inside) gone()
    }

    override fun onViewShow() {}

    override fun onViewLoactionChange(type: Int) {}
}
