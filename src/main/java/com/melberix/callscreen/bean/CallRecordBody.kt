package com.melberix.callscreen.bean

/**
 * call Record  请求参数body
 */
class CallRecordBody(
    val reportContact: String,
)
