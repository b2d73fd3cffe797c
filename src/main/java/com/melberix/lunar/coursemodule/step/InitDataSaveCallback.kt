/*
 * Save-result handler for the initial data save that ignores the result.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.SaveResult

/** 初始化数据保存作品回调（空回调） */
internal object InitDataSaveCallback : (SaveResult) -> Unit {
    override fun invoke(result: SaveResult) {
        // no-op
    }
}
