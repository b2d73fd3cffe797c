/*
 * Shows a guide bubble next to a view at most once per class instruction id, for as long as the
 * process-wide map lasts. showIMGuideBubble checks an id, shows the bubble and then records the id
 * in guideMap, which requireGuideMap creates lazily. The open popup is kept in iMGuideBubble so
 * dismissBubble can close it. clear forgets every shown id, so bubbles can appear again.
 */
package com.melberix.lunar.coursemodule.im

import android.content.Context
import android.view.View
import cn.melberix.cv.imview.R
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupPosition
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.lunar.coursemodule.view.CatGuidePopupView
import com.melberix.lunar.util.dimen

object IMCatGuideHelper {
    @Volatile
    private var guideMap: HashMap<Long, Boolean>? = null
    private var iMGuideBubble: CustomPopup? = null

    /**
     * Creates the map on first use; after clear sets it to null, the next call starts with an
     * empty map.
     */
    private fun requireGuideMap() = guideMap ?: HashMap<Long, Boolean>().also { guideMap = it }

    fun showIMGuideBubble(ctx: Context?, classInstructionId: Long?, view: View?, alignLeft: Boolean = true, isSimpleMode: Boolean = false, dismiss: (() -> Unit)? = null) {
        // A null id is keyed as 0, so every null id shares one shown flag.
        val bean = requireGuideMap()[classInstructionId ?: 0]
        // Shows only with a context, an unshown id and a visible anchor; otherwise dismiss runs at
        // once, so callers get the callback either way.
        if (ctx != null && bean != true && view?.visibility == View.VISIBLE) {
            iMGuideBubble = CvPopup.with(ctx).config(
                    PopupOptions()
                        .isDestroyOnDismiss(true)
                        .hasNavigationBar(false)
                        .hasStatusBar(false)
                        .isViewMode(true)
                        .enableDrag(false)
                        .hasShadowBg(false)
                        .offsetX(dimen(R.dimen.dp_5).unaryMinus())
                        .offsetY(dimen(R.dimen.dp_5).unaryMinus())
                        .dismissOnTouchOutside(true)
                        .popupPosition(if (alignLeft) PopupPosition.Left else PopupPosition.Right)
                        .atView(view)
                        .setOnDismissCallback {
                            dismiss?.invoke()
                            // Drops the stored popup after it closes, so dismissBubble does not
                            // act on a closed one.
                            iMGuideBubble = null
                        }
                )
                .asCustom(CatGuidePopupView(ctx, isSimpleMode))
                .show()
            // Marked after show, so a repeat call for the same id takes the else branch.
            requireGuideMap()[classInstructionId ?: 0] = true
        } else {
            dismiss?.invoke()
        }
    }

    fun dismissBubble() {
        iMGuideBubble?.dismiss()
    }

    fun clear() {
        guideMap?.clear()
        guideMap = null
        iMGuideBubble = null
    }
}
