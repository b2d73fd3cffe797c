/*
 * Holds the response of a regular-expression run: per-rule entries in regExpResultList, plus
 * overall flags and texts, some of which can be read from outside. Equality, hashing and text
 * cover all eleven fields and treat the array by its contents rather than its identity, so two
 * responses with equal entries in the same order compare equal.
 */
package com.melberix.toolssdk.model.dsbridge.cpp

class CppExecuteRegExpRspData {
    private val isFileEmpty: Boolean? = null
    val codeSnapshot: String? = null
    val regExpResultList: Array<CppExecuteRegExpResultItem>? = null

    /**
     *  全部匹配不通过
     */
    val totalMatchResult: Boolean? = null

    /**
     *  全部匹配不通过提示语
     */
    private val totalMatchResultText: String? = null

    /**
     *  自定义匹配不通过
     */
    val matchResult: String? = null

    /**
     *  如果是项目内部的正则匹配使用，此参数填写是否跳过匹配
     */
    private val skip_allow: Boolean? = null

    /**
     *   如果是外部对项目内其他正则格式进行匹配，此项参数为其他正则格式
     */
    private val request_type: Int? = null

    /**
     *  正则文件为空
     */
    val isEmptyRegExp: Boolean? = null

    /**
     *  正则检测过程中错误
     */
    val isMatchError: Boolean? = null

    /**
     *  正则匹配错误提示语
     */
    private val matchErrorText: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CppExecuteRegExpRspData) return false

        if (isFileEmpty != other.isFileEmpty) return false
        if (codeSnapshot != other.codeSnapshot) return false
        // contentEquals compares element by element through CppExecuteRegExpResultItem.equals. Two
        // null arrays match, but a null array never matches an empty one.
        if (!regExpResultList.contentEquals(other.regExpResultList)) return false
        if (totalMatchResult != other.totalMatchResult) return false
        if (totalMatchResultText != other.totalMatchResultText) return false
        if (matchResult != other.matchResult) return false
        if (skip_allow != other.skip_allow) return false
        if (request_type != other.request_type) return false
        if (isEmptyRegExp != other.isEmptyRegExp) return false
        if (isMatchError != other.isMatchError) return false
        if (matchErrorText != other.matchErrorText) return false

        return true
    }

    /**
     * Fields fold in declaration order, and each null adds 0.
     */
    override fun hashCode(): Int {
        var result = isFileEmpty?.hashCode() ?: 0
        result = 31 * result + (codeSnapshot?.hashCode() ?: 0)
        // contentHashCode starts at 1 and folds in each element, so an empty array gives 1, one
        // all-null item gives 31*1+0=31, and a null array gives 0. This keeps hashing consistent
        // with the content-based equals.
        result = 31 * result + (regExpResultList?.contentHashCode() ?: 0)
        result = 31 * result + (totalMatchResult?.hashCode() ?: 0)
        result = 31 * result + (totalMatchResultText?.hashCode() ?: 0)
        result = 31 * result + (matchResult?.hashCode() ?: 0)
        result = 31 * result + (skip_allow?.hashCode() ?: 0)
        result = 31 * result + (request_type?.hashCode() ?: 0)
        result = 31 * result + (isEmptyRegExp?.hashCode() ?: 0)
        result = 31 * result + (isMatchError?.hashCode() ?: 0)
        result = 31 * result + (matchErrorText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints each entry through its own toString instead of the array's type
        // and identity.
        return "CppExecuteRegExpRspData(isFileEmpty=$isFileEmpty, codeSnapshot=$codeSnapshot, regExpResultList=${regExpResultList?.contentToString()}, totalMatchResult=$totalMatchResult, totalMatchResultText=$totalMatchResultText, matchResult=$matchResult, skip_allow=$skip_allow, request_type=$request_type, isEmptyRegExp=$isEmptyRegExp, isMatchError=$isMatchError, matchErrorText=$matchErrorText)"
    }


}
