/*
 * Inflates the check-passed popup and hands its two button clicks to callbacks set by the host; it
 * is placed in the partner container as a pop view.
 */
package com.melberix.lunar.pythonpartner.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R

/**
 * 代码检查通过的弹窗：知道了 / 运行作品。
 */
class PythonCheckFinishLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), IAssistPopInterface {
    init {
        inflate(context, R.layout.view_python_partner_check_finish, this)
    }

    fun setClickCallback(onDismiss: () -> Unit, onRunWork: () -> Unit) {
        // Nothing fires until this is called after construction.
        findViewById<View>(R.id.pyFinishDismiss).click { onDismiss() }
        findViewById<View>(R.id.pyFinishRun).click { onRunWork() }
    }

    /**
     * Called by PythonPartnerContainer.setPopView; this popup needs no setup when shown.
     */
    override fun onViewShow() {}

    override fun onViewLoactionChange(type: Int) {}
}
