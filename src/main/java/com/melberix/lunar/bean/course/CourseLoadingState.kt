/*
 * Lists the states a course operation can be in, as the constant comments describe. Each state
 * crosses a Parcel as its constant name. Reading uses valueOf, so a written name must still match
 * a constant when it is read back.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

enum class CourseLoadingState : Parcelable {

    /**
     * 未操作
     */
    INITIAL,

    /**
     * 网络未连接，不可进行操作
     */
    NETWORK_DISABLE,

    /**
     * 当前网络运营商不可用进行操作
     */
    NETWORK_DISCONNECT,

    /**
     * 课程处于预览阶段，不可进行操作
     */
    PREVIEW,

    /**
     * 需要手动扫码在继续操作（有可能Cookie失效了）
     */
    SCAN_LIVE,

    /**
     * 磁盘空间不足，不可进行操作
     */
    MEMORY_SCANTY,

    /**
     * 非Wi-Fi网络提醒，可继续操作
     */
    MOBILE_NETWORK,

    /**
     * 下载失败，不可进行操作
     */
    DOWNLOAD_FAIL,

    /**
     * 提交错误，不可进行操作
     */
    FEEDBACK_ERROR,

    /**
     * 初始样式
     */
    EMPTY;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CourseLoadingState> {
            override fun createFromParcel(source: Parcel): CourseLoadingState {
                // valueOf throws IllegalArgumentException for a name that matches no constant, and
                // !! throws if the string read is null.
                return valueOf(source.readString()!!)
            }

            override fun newArray(size: Int): Array<CourseLoadingState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
