/*
 * Maps each ZcTab variant to the fragment the pager shows for it, passing a fixed key string or,
 * for a city tab, its CityBean. A null tab yields a ZCFeedsFragment built with its no-argument
 * constructor.
 */
package com.melberix.zhongcao.fragment.container

import androidx.fragment.app.Fragment

import com.melberix.zhongcao.fragment.ai.ZCAiFragment
import com.melberix.zhongcao.fragment.city.CityFeedsFragment
import com.melberix.zhongcao.fragment.feeds.ZCFeedsFragment
import com.melberix.zhongcao.fragment.follow.ZCFollowFragment

class FragmentCreator {
    companion object {
        fun create(tab: ZcTab?): Fragment {
            return when (tab) {
                null -> ZCFeedsFragment()
                ZcTab.FeedsTab -> ZCFeedsFragment.create("FEEDS_RECOMMEND")
                ZcTab.FollowTab -> ZCFollowFragment.create("FOLLOWERS")
                is ZcTab.CityTab -> {
                    CityFeedsFragment.create(tab.cityBean)
                }
                is ZcTab.AiTab -> ZCAiFragment.create("AI")
            }
        }
    }
}
