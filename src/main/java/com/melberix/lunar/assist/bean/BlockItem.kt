/*
 * Carries a block selection that can be sent through a Parcel; the secondary constructor reads the
 * fields back in the same order writeToParcel writes them.
 */
package com.melberix.lunar.assist.bean

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

/**
 * 积木块信息
 * @param headBlockId 头部积木ID
 * @param blockRuleType 积木校验规则类型
 * @param selectedBlockIds 选中的积木ID
 * @param combinedBlockIds 组装的积木ID
 */
data class BlockItem(
    val headBlockId: String?,
    val blockRuleType: String?,
    val selectedBlockIds: List<String>?,
    val combinedBlockIds: List<String>?
) : NoProguard, Parcelable {
    /**
     * Reads two strings, then two string lists; changing this order without changing writeToParcel
     * would misread the data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headBlockId)
        parcel.writeString(blockRuleType)
        parcel.writeStringList(selectedBlockIds)
        parcel.writeStringList(combinedBlockIds)
    }

    /**
     * Returning 0 reports that no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Android uses this to rebuild instances; newArray returns an array of the requested size with
     * every slot null.
     */
    companion object CREATOR : Parcelable.Creator<BlockItem> {
        override fun createFromParcel(parcel: Parcel): BlockItem {
            return BlockItem(parcel)
        }

        override fun newArray(size: Int): Array<BlockItem?> {
            return arrayOfNulls(size)
        }
    }
}
