package com.melberix.lunar.dialog.pop.commonpopup

import android.view.View
import androidx.annotation.DrawableRes

/**
 * What a CvCommonCenterPopupViewV2 shows: head image type, close button, title, content and the
 * two buttons with their callbacks (a blank button text hides that button).
 */
class PopupViewParams(
    val headIconType: PopupHeadIconType = PopupHeadIconType.TYPE_DEFAULT,
    val isShowClose: Boolean = false,
    val title: String? = null,
    val content: String? = null,
    val secondaryText: String? = null,
    val secondaryCallback: ((View) -> Unit)? = null,
    val primaryText: String? = null,
    val primaryCallback: ((View) -> Unit)? = null,
    @DrawableRes val customHeadIconBgRes: Int? = null,
    @DrawableRes val customHeadIconCatRes: Int? = null,
) {
    enum class PopupHeadIconType { TYPE_NONE, TYPE_DEFAULT, TYPE_QUESTION, TYPE_CUSTOMIZE }
}
