/*
 * Holds a comparison result as kotlinx-serializable data: rule results plus lessScreenList and
 * moreScreenList, all nullable.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BcmCompareResult(
    val bcmRuleResultList : List<BcmRuleResult>?,
    val lessScreenList : List<ErrorEntityData>?,
    val moreScreenList : List<ErrorEntityData>?

)
