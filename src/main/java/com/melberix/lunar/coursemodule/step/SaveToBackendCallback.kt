/*
 * Handles the success flag of a backend save for one SaveWorkResult. If hasLoading is set, it
 * hides loading first. On success it caches the work id and passes the result on. On failure it
 * stores work_id as the fragment's failWorkId and passes null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.data.KnWorkIdCacheHelper
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import okhttp3.internal.toLongOrDefault

class SaveToBackendCallback(
    private val hasLoading: Boolean,
    private val fragment: CSTartFragment,
    private val result: SaveWorkResult,
    private val callBack: ((SaveWorkResult?) -> Unit)?
) : (Boolean) -> Unit
{

    override fun invoke(success: Boolean)
    {
        if (hasLoading)
        {
            fragment.hideLoading()
        }
        if (success)
        {
            // The cache key is the current step's material id, and a null key or work_id becomes
            // 0. An unparsable work_id such as "abc" also becomes 0L.
            KnWorkIdCacheHelper.putCacheData(
                fragment.currentStepData?.cppDetail?.bcmContent?.materialId?.toInt() ?: 0,
                result.work_id?.toLongOrDefault(0L) ?: 0L
            )
            callBack?.invoke(result)
        } else
        {
            fragment.failWorkId = result.work_id
            callBack?.invoke(null)

        }
    }
}
