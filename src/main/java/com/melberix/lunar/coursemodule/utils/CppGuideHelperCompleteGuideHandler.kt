/*
 * Supplies the guide for the COMPLETE button: a tooltip sized by the dp_156 and dp_80 dimensions,
 * showing the guide_bcm_complete text, with the highlight rounded by dp_50. On tablets the
 * tooltip's x offset is 8dp and its y offset 3dp; on phones they are 4dp and 0. Its dismiss runs
 * from the guide's onDismiss, before the next handler starts, and writes false to
 * cpp_first_guide_complete, so the builder leaves this handler out on later runs.
 */
package com.melberix.lunar.coursemodule.utils

import android.content.Context
import cn.melberix.cv.imview.R
import com.binioter.guideview.Component
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.prinetia.xzz.utils.SPUtil

internal class CppGuideHelperCompleteGuideHandler : CppGuideHelperGuideHandler() {

    override fun getComponent(context: Context): Component {
        return CppGuideHelperCppGuideComponent(
            guideWidth = dimen(R.dimen.dp_156),
            guideHeight = dimen(R.dimen.dp_80),
            guideXOffset = dp2px(context, if (ScreenUtils.isPad(context)) 8f else 4f),
            guideYOffset = if (ScreenUtils.isPad(context)) {
                // 平板适配处理
                dp2px(context, 3f)
            } else 0,
            bgResId = com.melberix.lunarb2c.R.drawable.guide_bg_task_tip,
            contentText = string(com.melberix.lunarb2c.R.string.guide_bcm_complete),
            contentXOffset = dp2px(context, 16f),
            contentYOffset = dp2px(context, 10f)
        )
    }

    override fun getButtonType(): CMButtonType = CMButtonType.COMPLETE

    override fun getCorner(): Int = dimen(com.melberix.lunarb2c.R.dimen.dp_50)

    override fun dismiss() {
        SPUtil.getInstance(SPUtil.NAME_COURSE).put("cpp_first_guide_complete", false)
    }

}
