/*
 * Shows the cat coin guide bubble next to the fragment's coin view once. The flag is stored before
 * the bubble is shown, so later calls return early even if showing it throws.
 */
package com.melberix.lunar.fragment.course

import cn.melberix.core.CuKV
import com.melberix.lunar.catcoin.v2.CatCoinHelper

internal class CatCoinGuideBubbleLambda(
    private val fragment: CourseDetailFragmentV2
) : Function0<Unit> {

    override fun invoke() {
        val kv = CuKV.get("kv_db_cat_coin")
        // 引导气泡只展示一次
        if (kv.getBoolean("cat_coin_is_show_guide_bubble", false)) return

        kv.putBoolean("cat_coin_is_show_guide_bubble", true)

        CatCoinHelper.showCatCoinGuideBubble(
            fragment.context,
            fragment.mStvCatCoin
        )
    }
}
