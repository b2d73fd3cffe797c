package com.melberix.lunar.catcoin.pop

import com.melberix.lunarb2c.R

// No context is available here, so construction always fails on the null context
class FinishTestCatCoinPop protected constructor(): BaseCatCoinPop(null!!) {
    /**
     * Only the layout differs here; the full-screen behaviour comes from BaseCatCoinPop.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_question_cat_coin
    }
}
