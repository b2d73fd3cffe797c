/*
 * Holds one selectable option with optional counts. amountLimited tests whether currentCount has
 * reached totalCount, getAmountTips formats the counts, and getTileDisplay falls back from the
 * title to the text label.
 */
package com.melberix.toolssdk.model.dsbridge

data class TextInputOptionsCheckBox(
    val title: String?,
    val text: String?,
    val imageUrl: String?,
    val totalCount: Int?,
    val currentCount: Int?,
    val type: String?,
    var isSelected: Boolean = false,
    var isEnable: Boolean = true,
    var enable: Boolean? // 数量超了之后的选择 null: 取不可用值  true: 可以选 false: 不能选
) {
    fun initDefaultValue() {
        this.isEnable = true
    }

    /**
     * This is false only when both counts are null. Otherwise a missing count reads as 0, so
     * currentCount 3 with totalCount null gives 3 >= 0, which is true.
     */
    fun amountLimited() = if (totalCount == null && (currentCount == null)) {
        false
    } else {
        (currentCount ?: 0) >= (totalCount ?: 0)
    }

    fun getAmountTips(): String {
        if (totalCount == null || currentCount == null) {
            return ""
        }
        return "(${currentCount}/${totalCount})"
    }

    /**
     * The ASCII colon is tried before the full-width one, so "Red:big" gives "Red". Text without
     * either colon is returned whole.
     */
    private fun TextInputOptionsCheckBox?.safeValue(): String {
        this?.text?.let {
            if (it.split(":").size > 1) {
                return it.split(":")[0]
            }
        }

        this?.text?.let {
            if (it.split("：").size > 1) {
                return it.split("：")[0]
            }
        }
        return this?.text ?: ""
    }

    fun getTileDisplay() = title ?: safeValue()
}
