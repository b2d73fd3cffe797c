/*
 * Task states passed to state listeners; the update page reacts only to completion.
 */
package com.melberix.cmdownload.constant

/**
 * 下载任务状态
 */
enum class CMDownloadState {
    STATE_TASK_START,
    STATE_TASK_CANCEL,
    STATE_TASK_COMPLETE
}
