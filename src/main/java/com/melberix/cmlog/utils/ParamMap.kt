package com.melberix.cmlog.utils

import android.text.TextUtils

import com.melberix.cmlog.helper.aliyun.AliyunLogHelper

/**
 * FileName: ParamMap.kt
 * Profile: 日志对象
 */
class ParamMap private constructor() {
    /**
     * LinkedHashMap keeps fields in insertion order. A repeated key overwrites its earlier value.
     */
    private val map: MutableMap<String, String?> = LinkedHashMap()

    /**
     * This stays null until addIndex is called, so commitLog passes null when there are no indexed
     * fields.
     */
    private var indexMap: MutableMap<String, String?>? = null

    companion object {
        fun createMap(): ParamMap {
            return ParamMap()
        }
    }

    fun add(key: String, s: String?): ParamMap {
        map[key] = s
        return this
    }

    fun addIndex(key: String, s: String?): ParamMap {
        if (indexMap == null) {
            indexMap = LinkedHashMap()
        }
        indexMap?.set(key, s)
        return this
    }

    fun commitLog(s: String?) {
        AliyunLogHelper.addCustomLog(map, s, indexMap)
    }

    fun commitLogAndException(tag: String?, msg: String?) {
        // A null or empty msg is dropped. Otherwise _extra goes into indexMap if it exists, else
        // into map.
        if (!TextUtils.isEmpty(msg)) {
            if (indexMap == null) {
                map.set("_extra", msg)

            } else {
                //有些参数点查
                indexMap?.set("_extra", msg)
            }
        }
        commitLog(tag)
    }

}
