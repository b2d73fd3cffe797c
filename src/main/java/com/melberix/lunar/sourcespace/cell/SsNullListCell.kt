/*
 * Tangram cell that turns its JSON data into a NullListViewItem with Gson when parsed and hands
 * that item to SsNullListView when bound, so parseWith has to run before bindView for the view to
 * get data.
 */
package com.melberix.lunar.sourcespace.cell

import com.melberix.lunar.sourcespace.bean.NullListViewItem
import com.melberix.lunar.sourcespace.view.SsNullListView
import com.google.gson.Gson
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import org.json.JSONException
import org.json.JSONObject

class SsNullListCell : BaseCell<SsNullListView>() {
    var item: NullListViewItem? = null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            item = Gson().fromJson(data.toString(), NullListViewItem::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsNullListView) {
        super.bindView(view)
        // item is still null here if parseWith never set it, and that null is passed to the view
        // as is.
        view.UpdateViewData(item)
    }
}
