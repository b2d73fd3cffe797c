/*
 * Maps the error type of the result's worstErrorItem to a raw voice resource, one resource for
 * each KnPartnerErrorType value; a null result, item or type gives null.
 */
package cn.melberix.cv.imview.util

import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.KNPartnerResultV2
import cn.melberix.cv.imview.entity.KnPartnerErrorType

/**
 * 学习伙伴（新版）检查结果的语音提示：按最严重一项的错误类型取本地语音，没有错误项时为 null
 */
object KNPartnerUtil {
    /**
     * The when has no else branch, so a new KnPartnerErrorType value will not compile until it
     * gets a voice here.
     */
    fun getKNPartnerErrorVoice(result: KNPartnerResultV2?): Int? = when (result?.worstErrorItem?.errorPositoinType) {
        KnPartnerErrorType.LESS_ENTITY -> R.raw.kn_partner_voice_less_entity
        KnPartnerErrorType.MORE_ENTITY -> R.raw.kn_partner_voice_more_entity
        KnPartnerErrorType.EMPTY_ENTITY -> R.raw.kn_partner_voice_empty_entity
        KnPartnerErrorType.LESS_BLOCKS_GROUP -> R.raw.kn_partner_voice_less_blocks_group
        KnPartnerErrorType.MORE_BLOCKS -> R.raw.kn_partner_voice_more_blocks
        KnPartnerErrorType.LESS_BLOCKS -> R.raw.kn_partner_voice_less_blocks
        KnPartnerErrorType.ORDER_BLOCKS -> R.raw.kn_partner_voice_order_blocks
        KnPartnerErrorType.INPUT_BLOCKS -> R.raw.kn_partner_voice_input_blocks
        KnPartnerErrorType.CONTROLS_IF_BLOCKS -> R.raw.kn_partner_voice_controls_if_blocks
        null -> null
    }
}
