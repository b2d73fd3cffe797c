/*
 * Holds one permission's name, explanation text and two flags, granted and rationale-needed, and
 * carries them across Parcel boundaries. writeToParcel and the Parcel constructor must handle the
 * same four fields in the same order. equals, hashCode and toString each cover all four fields.
 */
package com.dranorel.creativecenter.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 权限的状态
 */
class PermissionState
/**
 * 构造方法
 *
 * @param isNeedRationale 用于标记用户拒绝权限后是否需要给用户介绍权限情况（用户勾选了拒绝后不再提醒之后就不需要了）
 */
    (val name: String, private val explain: String = "", var isGranted: Boolean = false, var isNeedRationale: Boolean = false) :
    Parcelable {
    // Reads the fields in write order. A null string becomes empty, and any int other than 1
    // becomes false.
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        1 == source.readInt(),
        1 == source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    // Booleans are stored as the ints 1 or 0 so that the Parcel constructor can test for 1.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(explain)
            writeInt((if (isGranted) 1 else 0))
            writeInt((if (isNeedRationale) 1 else 0))
        }
    }

    // Two states are equal only when all four fields match, including explain.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionState) return false

        if (name != other.name) return false
        if (explain != other.explain) return false
        if (isGranted != other.isGranted) return false
        return isNeedRationale == other.isNeedRationale
    }

    // Combines the same four fields that equals compares, multiplying by 31 at each step, so equal
    // states get the same hash.
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + explain.hashCode()
        result = 31 * result + (if (isGranted) 1 else 0)
        result = 31 * result + (if (isNeedRationale) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PermissionState(name=$name, explain=$explain, isGranted=$isGranted, isNeedRationale=$isNeedRationale)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PermissionState> = object : Parcelable.Creator<PermissionState> {
            override fun createFromParcel(source: Parcel): PermissionState {
                return PermissionState(source)
            }

            override fun newArray(size: Int): Array<PermissionState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
