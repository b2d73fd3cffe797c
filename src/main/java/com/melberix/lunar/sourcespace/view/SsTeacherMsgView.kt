/*
 * Card showing a teacher's name, message and avatar, inflated from a layout whose views are looked
 * up once in the initializer. The setters write straight into those views. The contact button
 * forwards clicks to iTeacherClickListener, which is read at click time, so the listener can be
 * set or swapped at any point after construction.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class SsTeacherMsgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):ConstraintLayout(context, attrs, defStyleAttr){
    interface ITeacherClickListener {
        fun onContactTeacher(view: View) {}
    }

    var iTeacherClickListener: ITeacherClickListener? = null

    // 班主任名称
    private var name:TextView? = null

    // 班主任消息
    private var msg:TextView? = null

    // 联系班主任按钮
    private var contactBtn:FontTextView? = null

    // 班主任头像
    private var avatar:ImageView? = null
    init {
        inflate(context, R.layout.ss_teacher_msg_view, this)



        name = findViewById(R.id.teacher_name_tv)
        msg = findViewById(R.id.teacher_msg_tv)
        contactBtn = findViewById(R.id.contact_teacher_btn)
        avatar = findViewById(R.id.teacher_avatar_img)
        contactBtn?.click {
            iTeacherClickListener?.onContactTeacher(it)
        }
    }

    /**
     * 更新班主任名称
     * @param teacherName String?
     */
    fun updateTeacherName(teacherName:String?) {
        name?.text = teacherName
    }

    /**
     * 更新班主任消息
     * @param teacherMsg String?
     */
    fun updateTeacherMsg(teacherMsg:String?) {
        msg?.text = teacherMsg
    }

    fun updatePlayBtn(data: String) {
        // An empty string hides the play button and any other string shows it; the button is
        // looked up by id on every call rather than kept in a field.
        if (TextUtils.isEmpty(data)) findViewById<ImageView>(com.melberix.lunar.R.id.play_btn).visibility = View.GONE
        else findViewById<ImageView>(com.melberix.lunar.R.id.play_btn).visibility = View.VISIBLE
    }

    fun appendTeacherMsg(appendMsg: String) {


        // When the current message already contains this substring, nothing is appended. Otherwise
        // the new text goes after the old, so "Hello" plus " again" gives "Hello again".
        if (msg?.text?.contains("班班主任") == true) return

        msg?.apply {
            text = StringBuilder().append(this.text).append(appendMsg).toString()
        }
    }

    /**
     * 更新班主任头像
     * @param avatarUrl String?
     */
    fun updateTeacherAvatar(avatarUrl:String?) {
        avatar?.run {
            load(imagePath = avatarUrl, isCircle = true)
        }
    }
}
