/*
 * Tangram cell for a video-work list title. parseWith reads an optional title, and bindView shows
 * it and keeps the bound view, so that updataViewStstus can later pass a status on to that view.
 */
package com.melberix.lunar.sourcespace.cell

import com.melberix.lunar.sourcespace.view.SsVideoWorkListTitleView
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import org.json.JSONException
import org.json.JSONObject

class SsVideoWorkListTitleCell : BaseCell<SsVideoWorkListTitleView>() {
    var title = ""
    var mView : SsVideoWorkListTitleView?=null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        // The base class parses first, then the title is read; if the key is absent or unreadable,
        // the title keeps its earlier value.
        super.parseWith(data, resolver)
        try {
            if (data.has("title")) {
                title = data.getString("title")
            }
        } catch (e: JSONException) {
        }

    }

    override fun bindView(viewList: SsVideoWorkListTitleView) {
        super.bindView(viewList)
        viewList.updateTitle(title)
        mView = viewList

    }

    /**
     * Has no effect before the first bindView; after that, the status goes to the view that was
     * bound most recently.
     */
    fun updataViewStstus(status: Boolean) {
        mView?.updataViewStstus(status)
    }
}
