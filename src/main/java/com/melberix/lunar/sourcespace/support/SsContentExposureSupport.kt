/*
 * Tangram exposure handler that logs every card exposure, cell exposure and trace under the
 * "exposureTAG" tag. Only cells of type 1 that are SsVideoWorkItemCell also send
 * CmHelper.bestWorkExposure, using the course, package, term and class ids from
 * SourceSpaceActivity.currentSsData. When that data is null, the exposure is logged but not
 * reported.
 */
package com.melberix.lunar.sourcespace.support

import android.view.View
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.sourcespace.cell.SsVideoWorkItemCell
import com.melberix.lunar.util.MelbeRixHelper
import com.tmall.wireless.tangram.dataparser.concrete.Card
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.ExposureSupport

/**
 * Card和Cell的曝光的处理
 */
class SsContentExposureSupport : ExposureSupport() {

    init {
        setOptimizedMode(true)
    }

    override fun onExposure(card: Card, offset: Int, position: Int) {
        // 卡片曝光的逻辑，其中参数位置参照点击事件中的相同参数
        MLog.d("exposureTAG", "onExposure card = $card, offset = $offset, position = $position")
    }

    override fun defaultExposureCell(targetView: View, cell: BaseCell<*>, type: Int) {
        // 会经常调用的组件曝光的逻辑，不需要额外配置
        MLog.d("exposureTAG", "defaultExposureCell targetView = $targetView, cell = $cell, type = $type")
        if (type == 1 && cell is SsVideoWorkItemCell) {
            val videoWorkItem = cell.videoWorkItem
            // With a null work item the left side is null, so isMine is then true only if
            // MelbeRixHelper.userId is also null; the work id is then sent as the text "null".
            val isMine: Boolean = videoWorkItem?.userId == MelbeRixHelper.userId
            SourceSpaceActivity.currentSsData?.let {
                // Every value is sent as a string. The ownership flag becomes "1" for the current
                // user's own work and "0" otherwise.
                CmHelper.bestWorkExposure(
                    targetView.context,
                    cell.videoWorkItem?.videoWorkId.toString(),
                    (if (isMine) 1 else 0).toString(),
                    it.ssCourseId.toString(),
                    it.ssPackageId.toString(),
                    it.ssTermId.toString(),
                    it.ssClassId.toString()
                )
            }
        }
    }

    override fun defaultTrace(targetView: View, cell: BaseCell<*>, type: Int) {
        // 会经常调用的组件轨迹事件的逻辑，不需要额外配置
        MLog.d("exposureTAG", "defaultTrace targetView = $targetView, cell = $cell, type = $type")
    }
}
