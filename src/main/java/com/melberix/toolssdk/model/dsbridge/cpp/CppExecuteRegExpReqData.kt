/*
 * Carries the arguments of a regular-expression request as immutable constructor values, with
 * value equality, hashing and text over all three of them.
 */
package com.melberix.toolssdk.model.dsbridge.cpp

class CppExecuteRegExpReqData(
    /**
     * 如果是项目内部的正则匹配使用，此参数填写是否跳过匹配
     */
    private val skip_allow: Boolean,
    /**
     * 如果是外部对项目内其他正则格式进行匹配，此项参数为其他正则格式
     */
    private val request_type: Int,
    @Suppress("unused")
    /**
     * （可选参数）执行版本
     */
    private val executeVersion: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CppExecuteRegExpReqData) return false

        if (skip_allow != other.skip_allow) return false
        if (request_type != other.request_type) return false
        // A null executeVersion equals only another null one.
        if (executeVersion != other.executeVersion) return false

        return true
    }

    override fun hashCode(): Int {
        // The flag adds 1 or 0 rather than Boolean.hashCode(). For example, true, request_type 2
        // and no executeVersion give 1, then 33, then 1023.
        var result = if (skip_allow) 1 else 0
        result = 31 * result + request_type
        result = 31 * result + (executeVersion?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CppExecuteRegExpReqData(skip_allow=$skip_allow, request_type=$request_type, executeVersion=$executeVersion)"
    }
}
