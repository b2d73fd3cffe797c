/*
 * Supplies the tab count, one title view per index and a single indicator; CommonNavigator uses
 * only results that are Views.
 */
package com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView?

    abstract fun getIndicator(context: Context): IPagerIndicator?
}
