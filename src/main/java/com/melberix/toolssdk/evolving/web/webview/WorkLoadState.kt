/*
 * Models a web workload's load lifecycle as idle, loading, success or failed; only the failure
 * case carries an error result.
 */
package com.melberix.toolssdk.evolving.web.webview

import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError

sealed class WorkLoadState {

    // 空闲状态
    object IDLE : WorkLoadState()

    // 加载中
    object LOADING : WorkLoadState()

    // 加载成功
    object SUCCESS : WorkLoadState()

    // 加载失败
    data class FAILED(val error: IResult<ToolsError>) : WorkLoadState()
}
