/*
 * Carries one screen's result data, keyed by nullable screenId and screenName, with four nullable
 * RuleResultData lists.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BcmRuleResult(
    val emptyEntityList : List<RuleResultData>?,
    val lessEntityList : List<RuleResultData>?,
    val moreEntityList : List<RuleResultData>?,
    val ruleResultDataList : List<RuleResultData>?,
    val screenId : String?,
    val screenName : String?
)
