/*
 * Filters ad lists in place, dropping entries whose template type maps to -1 and, when enabled,
 * entries previously closed for a user and location, and records closes through SpUtil.
 */
package com.melberix.cmadview

import android.content.Context

import com.melberix.cmadview.util.SpUtil
import com.melberix.cmadview.viewholder.getModuleType

internal fun MutableList<CmAdData>?.removeUnSupportAds(): MutableList<CmAdData>? {
    // Mutates the list in place; a null list passes through as null.
    this?.removeAll { getModuleType(it.templateType) == -1 }
    return this
}

internal fun removeClosedAds(
    context: Context?,
    userId: String? = "0",
    location: String?,
    ignoreClosedAds: Boolean,
    list: MutableList<CmAdData>?
): MutableList<CmAdData>? {
    // Any null input or ignoreClosedAds being false returns the list untouched.
    if (context == null || location == null || !ignoreClosedAds || list == null) return list
    val closeInfo = SpUtil.getClosedAdInfo(userId, location) ?: return list
    // Entries are matched by configId against the close info stored for this user and location.
    list.removeAll { closeInfo.contains(it.configId) }
    return list
}

internal fun recordClosedAd(config: CmAdViewConfig?, cmAdData: CmAdData) {
    // Records only when ignoreClosedAds is set, the same flag removeClosedAds checks before
    // filtering.
    if (config == null || !config.ignoreClosedAds) return
    SpUtil.saveCloseAdInfo(config.userid, config.location, cmAdData)
}
