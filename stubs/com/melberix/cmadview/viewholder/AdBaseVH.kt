// Replacement (ad SDK helper): the report map of an ad click, as the app hands it to its statistics.
package com.melberix.cmadview.viewholder

import com.melberix.cmadview.CmAdData

object AdBaseVH {
    @JvmStatic
    fun getReportMap(data: CmAdData?, buttonName: String?, location: String?): HashMap<String, Any> = hashMapOf<String, Any>().apply {
        data?.configId?.let { put("ad_id", it) }
        data?.m007?.productName?.let { put("ad_name", it) }
        buttonName?.let { put("button_name", it) }
        location?.let { put("ad_location", it) }
    }
}
