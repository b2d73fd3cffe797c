package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import okhttp3.internal.toLongOrDefault

class ClickCompleteCallback(
    private val fragment: CSTartFragment,
    private val result: SaveWorkResult,
    private val needCommitWork: Boolean
) : (Boolean) -> Unit
{

    // Runs whether or not success is true. The outcome of the save is not checked here.
    override operator fun invoke(success: Boolean)
    {
        // A missing or non-numeric work_id becomes 0. For example, "123" gives 123 and "abc" gives
        // 0.
        fragment.completeCppWork(result.work_id?.toLongOrDefault(0L) ?: 0L, needCommitWork)
    }
}
