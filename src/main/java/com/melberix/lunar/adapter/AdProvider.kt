/*
 * Renders an AdData node in a node-based adapter as an ad view. On each bind it builds an ad view
 * configuration with user and slot identifiers, item spacing, pad detection and click handlers,
 * then hands the view the item's ad data. Both click handlers route to a URL taken from the
 * clicked ad and then report the click.
 */
package com.melberix.lunar.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.cmadview.CmAdView
import com.melberix.cmadview.RealAdView
import com.melberix.cmadview.config.CmModule7AdViewConfig
import com.melberix.cmadview.view.ADTopItemDecoration
import com.melberix.lunar.router
import com.melberix.lunar.bean.AdData
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R

class AdProvider : BaseNodeProvider() {
    /**
     * Must differ from every other provider registered on the same node adapter, since this value
     * selects the provider.
     */
    override val itemViewType: Int = 1002


    override val layoutId: Int = R.layout.ad_view


    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Nodes that are not AdData leave the view untouched.
        val data = item as? AdData ?: return

        helper.getView<RealAdView>(R.id.realAdView).apply {
            bindCmAdViewConfig(
                CmAdView.builder(
                    this@AdProvider.context,
                    MelbeRixHelper.userId.toString(),
                    "COURSE_CALENDAR_BOTTOM",
                    true
                ) // 上报广告用户ID、广告位ID、广告位唯一标识
                    .setItemDecoration(
                        ADTopItemDecoration(
                            dimen(
                                cn.melberix.cv.imview.R.dimen.dp_20,
                            )
                        )
                    ) // 边线配置
                    .addSpecialConfig(
                        CmModule7AdViewConfig().listenAdLeftClickAction { data, map ->
                            router(this@AdProvider.context, data.m007?.jumpUrl)
                            // The report runs after routing, with the map passed in by the
                            // callback.
                            SensorsCustomReport.adClick(map)
                        } // 监听左侧点击事件，必须，处理点击跳转
                            .listenAdRightClickAction { data, map ->
                                router(this@AdProvider.context, data.m007?.addTeacherUrl)
                                SensorsCustomReport.adClick(map)
                            } // 监听右侧点击事件，必须，处理添加老师跳转
                            .build()
                    ) // 监听特殊配置
                    .isPadDevice(ScreenUtils.isPad(this@AdProvider.context)) // 是否 pad 设备
                    .setAdViewCanScrollBySelf(false)
                    .build()
            ) // 是否开启广告位轮播，true 开启，false 关闭。
            // Called after bindCmAdViewConfig on every bind, with the cmAdData of the node being
            // bound.
            bindAdData(data.cmAdData)  // 绑定广告
        }
    }
}
