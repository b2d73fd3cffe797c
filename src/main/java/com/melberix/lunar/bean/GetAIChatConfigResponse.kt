package com.melberix.lunar.bean

/**
 * AI助手请求
 *
 * @property code Int?
 * @property msg String?
 * @property success Boolean?
 * @property data AIChatConfig?
 */
data class GetAIChatConfigResponse(
    val code: Int? = null,
    val msg: String? = null,
    val success: Boolean? = null,
    val data: AIChatConfig? = null
) {
    /**
     * AI chat config
     *
     * @property accessToken String?
     * @property usageCount Int?
     * @property remindText String?
     * @property appId String?
     * @property viewNumber Int?
     */
    data class AIChatConfig(
        val accessToken: String? = null,
        val usageCount: Int? = null,
        val remindText: String? = null,
        val appId: String? = null,
        val viewNumber: Int? = null
    )

}
