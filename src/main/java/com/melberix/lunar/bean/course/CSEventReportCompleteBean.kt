package com.melberix.lunar.bean.course

/**
 * AI 步骤页面通过 JS 报告的完成状态，原样回传给上报接口。
 */
data class CSEventReportCompleteBean(val status: String? = null, val eventId: String? = null)
