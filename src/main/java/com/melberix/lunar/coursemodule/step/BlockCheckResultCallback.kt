/*
 * Runs once a block check has produced its block-icon map. It caches the map and fills the pending
 * result with the tip list and the fragment's parameter flag. It then hands the result to the
 * caller's callback and reports the outcome.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.assist.bean.BlockCheckResult
import com.melberix.lunar.assist.bean.BlockTypeIcon
import com.melberix.lunar.assist.bean.TipsDataItem
import com.melberix.lunar.assist.utils.BlockTypeIconCache

class BlockCheckResultCallback(private val callBack: (BlockCheckResult) -> Unit,
                               private val thisRun: BlockCheckResult,
                               private val fragment: CSNemoFragment,
                               private val tipDataList: List<TipsDataItem>) : (HashMap<String, BlockTypeIcon?>) -> Unit {
    override fun invoke(map: HashMap<String, BlockTypeIcon?>) {
        BlockTypeIconCache.addCache(map)
        thisRun.data = tipDataList.toMutableList()
        thisRun.isParameterCorrect = fragment.partenerParameterCorrect
        callBack.invoke(thisRun)
        // Reports true when there is no first tip or its errorTypes is null or empty.
        fragment.classBoardReportHelper.reportStudyPartnerCheckResult(thisRun.data?.firstOrNull()?.errorTypes.isNullOrEmpty())
    }
}
