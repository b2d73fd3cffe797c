/*
 * Shows a full-screen feedback form built on a label list and sends the chosen labels plus context
 * through FeedbackHelper.submitFeedback. Selecting labels switches the submit button background.
 * Submit checks that a label is chosen, shows the loading view, hides it again in the callback,
 * and dismisses only on success; cancel and close just dismiss.
 */
package com.melberix.lunar.coursemodule.feedback

import android.content.Context

import cn.melberix.cv.popup.impl.FullScreenPopupView

import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.util.color
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.pop_feedback.view.*

class FeedbackDialog(
    context: Context, val labelData: List<String>, val workdata: FeedBackContenBean, private val isKn: Boolean
) : FullScreenPopupView(context) {

    override fun initPopupContent() {
        super.initPopupContent()

        label_list_view.setLabels(this.labelData)
        //设置标签的选中事件
        label_list_view.setOnLabelSelectChangeListener { _, _, _, _ ->
            if (label_list_view.selectLabels.isNotEmpty()) {
                // With at least one label chosen the button gets the solid background; both
                // branches keep white text, so only the background differs.
                submit.background = drawable(R.drawable._bg_7245ff_corner_8)
                submit.setTextColor(color(com.melberix.boxtool.R.color.white))
            } else {
                submit.background = drawable(R.drawable._bg_45_7245ff_corner_8)
                submit.setTextColor(color(com.melberix.boxtool.R.color.white))
            }
        }
        cancel.setOnClickListener {
            dismiss()
        }
        submit.setOnClickListener {

            // Stops with a toast when nothing is selected, so every request carries at least one
            // chosen label.
            if (label_list_view.selectLabelDatas.isNullOrEmpty()) {
                toastNormal("请选择错误类型")
                return@setOnClickListener
            }
            loading.visible()

            // Type is "KN" when opened with isKn, otherwise "CREATION"; the label field comes from
            // splitContent and the content from the free-text box.
            FeedbackHelper.submitFeedback(FeedbackBean(splitContent(), question_content.text.toString(), if (isKn) "KN" else "CREATION")) {
                loading.gone()
                if (it) {
                    toastNormal("提交成功,感谢您的反馈")
                    dismiss()
                } else toastNormal("提交失败请重试")
            }
        }
        close.setOnClickListener {
            dismiss()
        }

    }

    // Wraps each selected label, then each course, link and step pair with at least one non-null
    // part, then miaoCode, in 【】 and concatenates them; e.g. labels A and B, courseName C,
    // courseId null, miaoCode 7 give 【A】【B】【C】【喵口令7】.
    private fun splitContent(): String {
        val sbr = StringBuilder()
        label_list_view.selectLabelDatas.forEach {
            sbr.append(StringBuilder().append("【").append(it).append("】").toString())
        }
        if (workdata.courseName != null || workdata.courseId != null)
            sbr.append(StringBuilder().append("【").append(workdata.courseName ?: "").append(workdata.courseId ?: "").append("】").toString())
        if (workdata.linkName != null || workdata.linkId != null)
            sbr.append(StringBuilder().append("【").append(workdata.linkName ?: "").append(workdata.linkId ?: "").append("】").toString())
        if (workdata.stepName != null || workdata.stepId != null)
            sbr.append(StringBuilder().append("【").append(workdata.stepName ?: "").append(workdata.stepId ?: "").append("】").toString())
        if (workdata.miaoCode != null)
            sbr.append("【喵口令${workdata.miaoCode}】")
        return sbr.toString()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_feedback
    }
}
