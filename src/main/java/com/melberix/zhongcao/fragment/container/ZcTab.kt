/*
 * Sealed set of pager tabs, each carrying the label shown in the tab strip. City and AI tabs take
 * theirs from their bean, with fallbacks when it is null.
 */
package com.melberix.zhongcao.fragment.container

import com.melberix.zhongcao.bean.feeds.AiTabConfig
import com.melberix.zhongcao.bean.feeds.CityBean

sealed class ZcTab(
    val title: String
) {

    object FeedsTab : ZcTab(
        "发现"
    )

    object FollowTab : ZcTab(
        "关注"
    )

    data class CityTab(val cityBean: CityBean) : ZcTab(
        cityBean.formattedName ?: ""
    )

    data class AiTab(private val aiConfig: AiTabConfig?) : ZcTab(aiConfig?.title ?: "AI学习")

}
