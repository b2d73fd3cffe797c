/*
 * Holds a small-class live session's clock; currentTime and courseStatus are var so a countdown
 * can advance them and re-run the four state checks.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

/**
 * 小班直播的状态。courseStatus：1 未开课、2 即将开课、3 已开课、4 已结束；时间均为秒，currentTime 为服务端时间，
 * 倒计时中每秒加一。hasJoinRoom 为 1 表示已进过教室。
 */
data class ZegoLiveDetail(
    var courseStatus: Int = 0,
    val classStartTime: Long = 0,
    val classEndTime: Long = 0,
    var currentTime: Long = 0,
    var hasJoinRoom: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads these values back by position, so both sides must keep this exact
        // order.
        parcel.writeInt(courseStatus)
        parcel.writeLong(classStartTime)
        parcel.writeLong(classEndTime)
        parcel.writeLong(currentTime)
        parcel.writeInt(hasJoinRoom)
    }

    override fun describeContents() = 0

    /**
     * With start 1000 and end 4600: now 300 is isPrepare, 500 is isComing, 1000 is isBegin because
     * a gap of 0 falls outside 1..600, and 4600 is isDelay. An end of 0 makes isBegin hold from
     * the start onward and isDelay never hold.
     */
    companion object CREATOR : Parcelable.Creator<ZegoLiveDetail> {
        /** 开课前这段时间内为“即将开课” */
        const val COMING_SECONDS = 10 * 60L

        override fun createFromParcel(parcel: Parcel) =
            ZegoLiveDetail(parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt())

        override fun newArray(size: Int): Array<ZegoLiveDetail?> = arrayOfNulls(size)
    }
}

/** 距开课还有 10 分钟以上 */
fun ZegoLiveDetail.isPrepare() = classStartTime - currentTime > ZegoLiveDetail.COMING_SECONDS

/** 开课前 10 分钟内 */
fun ZegoLiveDetail.isComing() = classStartTime - currentTime in 1..ZegoLiveDetail.COMING_SECONDS

/** 已开课且未到结束时间（没有结束时间时一直算上课中） */
fun ZegoLiveDetail.isBegin() = currentTime >= classStartTime && (classEndTime <= 0 || currentTime < classEndTime)

/** 已过结束时间 */
fun ZegoLiveDetail.isDelay() = classEndTime > 0 && currentTime >= classEndTime
