/*
 * Parses the end-of-list row's JSON into an SsNoMoreFeedsItem in parseWith and passes it to
 * SsNoMoreFeedsView.updateView on bind; it wires no clicks and keeps no view reference.
 */
package com.melberix.lunar.sourcespace.cell

import com.melberix.lunar.sourcespace.bean.SsNoMoreFeedsItem
import com.melberix.lunar.sourcespace.view.SsNoMoreFeedsView
import com.google.gson.Gson
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import org.json.JSONException
import org.json.JSONObject

class SsNoMoreFeedsCell : BaseCell<SsNoMoreFeedsView>() {

    var ssNoMoreFeedsItem: SsNoMoreFeedsItem? = null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            this.ssNoMoreFeedsItem = Gson().fromJson(data.toString(), SsNoMoreFeedsItem::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsNoMoreFeedsView) {
        super.bindView(view)
        // The item is still null if parseWith never stored one, and the view receives it as it is.
        view.updateView(ssNoMoreFeedsItem)
    }
}
