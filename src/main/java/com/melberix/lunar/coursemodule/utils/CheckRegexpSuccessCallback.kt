/*
 * Handles a successful regular-expression check by passing the data, which may be null, to the
 * caller first. It then logs that data, serialized with GsonUtil, under the Python tag.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.GsonUtil
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData

internal class CheckRegexpSuccessCallback(
    private val callback: (CppExecuteRegExpRspData?) -> Unit
) : ((CppExecuteRegExpRspData?) -> Unit) {

    override fun invoke(data: CppExecuteRegExpRspData?) {
        callback.invoke(data)
        CMLog.createCustomLog().addIndex("检测结果", GsonUtil.parseGson(data))
            .commitLogAndException("Python", "学伴检测成功")
    }
}
