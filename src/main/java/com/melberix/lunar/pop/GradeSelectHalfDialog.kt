/*
 * Shows a bottom sheet for picking a grade, filling a GradeSelectView from the supplied stages and
 * preselecting the current grade. The confirm button is enabled only while the selector reports a
 * selection, and a tap on it passes the selected grade number and label to the callback and then
 * closes the sheet. Cancel closes the sheet and clears the selection.
 */
package com.melberix.lunar.pop

import android.content.Context

import cn.melberix.android.account.bean.GradeInfoVO

import com.melberix.lunar.bean.mine.GradeSelectBean
import com.melberix.lunar.bean.mine.GradeSelectItemBean
import com.melberix.lunar.util.color
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.BottomPopupView

class GradeSelectHalfDialog(
    context: Context,
    val data: List<GradeInfoVO>,
    val curGrade: Int,
    private val onSureButtonClick: OnSureButtonClick,
) :
    BottomPopupView(context) {

    /**
     * Looked up lazily, so the first access has to come after the layout is inflated, as it does
     * in onCreate.
     */
    private val selector: GradeSelectView by lazy {
        findViewById(R.id.selector)
    }

    override fun onCreate() {
        super.onCreate()
        initListener()
        val items = arrayListOf<GradeSelectItemBean>()
        for (gradeInfoVO in data) {
            gradeInfoVO ?: continue
            // Any stage whose name equals the localized kindergarten string is skipped and never
            // shown as an option.
            if (gradeInfoVO.stage == context.getString(R.string.kindergarten)) continue
            val gradeList = gradeInfoVO.gradeList
            items.add(GradeSelectItemBean(gradeInfoVO.stage, gradeList))
        }

        // The data is set before the current grade, so the selection is applied to items that are
        // already loaded.
        selector.setData(GradeSelectBean(items), false)
        selector.setSelectedGrade(curGrade)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_grade_selector_half
    }

    fun initListener() {
        val cancel: FontTextView = findViewById(R.id.tv_cancel)
        cancel.setOnClickListener {
            dismiss()
            selector.nothingSelected()
        }
        val sure = findViewById<FontTextView>(R.id.tv_sure)
        // The confirm button's enabled state and color follow the selector: red when a grade is
        // selected, grey when none is.
        selector.isItemSelected {
            sure.isEnabled = it
            if (it) {
                sure.setTextColor(R.color.color_eb4534.color())
            } else {
                sure.setTextColor(R.color.color_B2B2B2.color())
            }
        }
        sure.setOnClickListener {
            onSureButtonClick.click(selector.getSelectedGrade(), selector.getSelectedGradeDesc())
            dismiss()
        }

    }

    fun interface OnSureButtonClick {
        fun click(grade: Int, gradeName: String)
    }

    /**
     * Forces the confirm button into the grey, disabled state whatever the current selection is; a
     * later selection callback can enable it again.
     */
    fun setButtonEnable() {
        val sure = findViewById<FontTextView>(R.id.tv_sure)
        sure.isEnabled = false
        sure
            .setTextColor(R.color.color_B2B2B2.color())
    }
}
