package com.melberix.toolssdk.python.jsobjects.filehelper

/**
 * 导出弹框逻辑
 */
interface IExportDialogHelper {
}
