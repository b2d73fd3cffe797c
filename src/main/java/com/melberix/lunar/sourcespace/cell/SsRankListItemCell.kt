/*
 * Tangram cell for a ranking entry. parseWith maps the JSON into an SsRankListItem with Gson and
 * catches any Throwable, so a bad payload is only logged and item keeps its earlier value.
 * bindView then tags the view with the item for exposure and passes rank type, deadline and user
 * list to the view.
 */
package com.melberix.lunar.sourcespace.cell

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sourcespace.bean.SsRankListItem
import com.melberix.lunar.sourcespace.bean.User
import com.melberix.lunar.sourcespace.view.SsRankListItemView
import com.melberix.lunarb2c.R
import com.google.gson.Gson
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import org.json.JSONObject

class SsRankListItemCell : BaseCell<SsRankListItemView>() {
    var item: SsRankListItem? = null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            item = Gson().fromJson(data.toString(), SsRankListItem::class.java)
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsRankListItemView) {
        MLog.d("tempTAG","bindView")
        // The tag is set even when item is null, so code that reads R.id.exposure_data can get
        // null.
        view.setTag(R.id.exposure_data,item)
        item?.let {
            val rankType = it.rankType
            val deadline = it.deadline
            val userList = it.userList
             // A missing user list becomes an empty list, so updateUI never gets null; when item
             // is null the view is not updated at all.
             view.updateUI(rankType, deadline, userList ?: ArrayList<User>())
        }
    }
}
