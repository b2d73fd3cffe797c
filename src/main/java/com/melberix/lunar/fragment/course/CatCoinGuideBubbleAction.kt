/*
 * Marks the cat coin guide bubble as shown in the key-value store, and writes the flag only when
 * it is not already true.
 */
package com.melberix.lunar.fragment.course

import cn.melberix.core.CuKV

object CatCoinGuideBubbleAction : () -> Unit {

    override fun invoke() {
        // If there is no store under this key, nothing is written.
        CuKV.get("kv_db_cat_coin")?.let {
            if (!it.getBoolean("cat_coin_is_show_guide_bubble", false)) {
                it
            } else {
                null
            }
        }?.putBoolean("cat_coin_is_show_guide_bubble", true)
    }

}
