/*
 * Common full-screen popup base that each cat-coin reward popup below extends.
 */
package com.melberix.lunar.catcoin.pop

import android.annotation.SuppressLint
import android.content.Context
import com.lxj.xpopup.impl.FullScreenPopupView

@SuppressLint("ViewConstructor")
open class BaseCatCoinPop(context: Context) : FullScreenPopupView(context)
