package com.melberix.toolssdk.model.dsbridge

/**
 * jsbridge 的统一返回: status 为结果码(2000 成功), body 为数据
 */
class IResult<T>(code: Int, data: T? = null) {
    val status: Int = code
    val body: T? = data

    override fun toString(): String = "IResult(status=$status, body=$body)"
}
