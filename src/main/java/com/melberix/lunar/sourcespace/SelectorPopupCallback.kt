/*
 * Popup callback that gives an SsSelectorPopup the view model's current course selector list when
 * it is shown, and hides the dialog's navigation bar when it is dismissed.
 */
package com.melberix.lunar.sourcespace

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sourcespace.view.SsSelectorPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

import org.json.JSONArray

class SelectorPopupCallback(private val activity: SourceSpaceActivity) : SimpleCallback(){
    override fun onShow(popupView: BasePopupView?) {
        val courseSelectorPopupView = popupView as? SsSelectorPopup ?: return
        val cellData = activity.mViewModel.courseSelectorList.value
        kotlin.runCatching {
            // The list is serialized with the activity's Gson and then reparsed into a JSONArray;
            // a null list becomes "null", which JSONArray rejects, so that case is only logged.
            courseSelectorPopupView.updateData(JSONArray(activity.gson.toJson(cellData)))
        }.onFailure { MLog.d("SourceSpaceActivity", "解析失败") }
    }
    override fun onDismiss(popupView: BasePopupView?) {
        popupView?.dialog?.hideNavigationBar()
    }
}
