/*
 * Parcelable with hand-written parceling: writeToParcel writes the eight strings in declaration
 * order and CREATOR reads them back by position into the constructor.
 */
package com.melberix.lunar.assist.bean

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

/**
 * 积木检查的提示文案（或语音地址），按错误类型分：多余、缺少、顺序、缺积木组、没有积木、分支数；increase/reduce
 * 是分支数要增加/减少时的语音。Parcel 读写顺序必须一致。
 */
data class RuleCheckText(
    val more: String? = null,
    val less: String? = null,
    val order: String? = null,
    val groupLess: String? = null,
    val none: String? = null,
    val controlsIfBranches: String? = null,
    val increase: String? = null,
    val reduce: String? = null
) : NoProguard, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A new property needs a matching write here and read in createFromParcel, or later values
        // shift.
        listOf(more, less, order, groupLess, none, controlsIfBranches, increase, reduce).forEach { parcel.writeString(it) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RuleCheckText> {
        /**
         * Arguments are evaluated left to right, so each readString fills the property at the same
         * position, from more through reduce.
         */
        override fun createFromParcel(parcel: Parcel) = RuleCheckText(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<RuleCheckText?> = arrayOfNulls(size)
    }
}
