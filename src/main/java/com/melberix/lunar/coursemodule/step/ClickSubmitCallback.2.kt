package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import okhttp3.internal.toLongOrDefault

class ClickSubmitCallback(
    private val fragment: CSTartFragment,
    private val result: SaveWorkResult
) : (Boolean) -> Unit
{

    // Ignores success. A null or non-numeric work_id is passed on as 0.
    override operator fun invoke(success: Boolean)
    {
        fragment.checkCommitStatus(result.work_id?.toLongOrDefault(0L) ?: 0L)
    }
}
