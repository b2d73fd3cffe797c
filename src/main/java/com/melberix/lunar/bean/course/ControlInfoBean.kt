/*
 * Carries optional gray (grayscale) settings for the app front end and writes them to an Android
 * Parcel as a presence flag followed by the GrayInfo data.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

/**
 * app前端控制相关信息
 */
data class ControlInfoBean(
    val grayInfo: GrayInfo? = null
) : NoProguard, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 marks a missing grayInfo; a 1 is followed by its own fields.
        if (grayInfo == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            grayInfo.writeToParcel(dest, flags)
        }
    }

    /**
     * 包含一个名称为CREATOR的public静态的实现了Parcelable.Creator<T>接口的类
     * */
    companion object CREATOR : Parcelable.Creator<ControlInfoBean> {

        /**
         * Reads the flag first, and only calls GrayInfo's creator when the flag is non-zero.
         */
        override fun createFromParcel(parcel: Parcel): ControlInfoBean {
            return ControlInfoBean(
                grayInfo = if (parcel.readInt() == 0) null else {
                    GrayInfo.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<ControlInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
