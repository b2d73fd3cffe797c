/*
 * Maps each error code string to a constant. @SerializedName lets Gson parse the code directly
 * into the enum, and value keeps the same string for comparison against the plain string field of
 * the list result.
 */
package cn.melberix.cv.imview.entity

import com.google.gson.annotations.SerializedName

/**
 * 积木错误类型，value 为接口里的取值
 */
enum class KnPartnerErrorType(val value: String) {
    @SerializedName("lessEntity") LESS_ENTITY("lessEntity"),
    @SerializedName("moreEntity") MORE_ENTITY("moreEntity"),
    @SerializedName("emptyEntity") EMPTY_ENTITY("emptyEntity"),
    @SerializedName("lessBlocksGroup") LESS_BLOCKS_GROUP("lessBlocksGroup"),
    @SerializedName("moreBlocks") MORE_BLOCKS("moreBlocks"),
    @SerializedName("lessBlocks") LESS_BLOCKS("lessBlocks"),
    @SerializedName("orderBlocks") ORDER_BLOCKS("orderBlocks"),
    @SerializedName("inputBlocks") INPUT_BLOCKS("inputBlocks"),
    @SerializedName("controlsIfBlocks") CONTROLS_IF_BLOCKS("controlsIfBlocks")
}
