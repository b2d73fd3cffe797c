package com.taltaria.jdcrhttp.request

/**
 * 请求级别配置。
 */
data class JdcrRequestOptions(
    /*文本类型请求头*/
    val headers: Map<String, List<String>> = emptyMap(),

    /*封装请求参数，相当于request 后面 ？ 后面的内容*/
    val parameters: List<Pair<String, String>> = emptyList(),

    /*封装请求体*/
    val body: JdcrRequestBody = JdcrRequestBody.Empty,

    /*请求超时配置*/
    val timeout: JdcrRequestTimeout? = null,

    /*认证相关配置*/
    val authMode: JdcrRequestAuthMode = JdcrRequestAuthMode.DEFAULT,
)
