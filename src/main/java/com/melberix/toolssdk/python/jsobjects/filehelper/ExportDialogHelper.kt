package com.melberix.toolssdk.python.jsobjects.filehelper

import android.content.Context

/**
 * 导出弹框逻辑
 */
class ExportDialogHelper(private var mContext: Context) : IExportDialogHelper {

}
