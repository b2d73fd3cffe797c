package cn.melberix.ui.web

/**
 * X5 内核一次域名解析的结果：dnstype 解析方式（"2" 为 HttpDns），httpdnserror 错误码（"0" 为成功）
 */
data class CmWebDnsResultData(
    val dnstype: String?,
    val httpdnserror: String?
)
