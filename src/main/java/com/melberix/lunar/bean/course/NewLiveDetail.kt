/*
 * Carries a live lesson's times, room, recording state and details, and whether the live SDK is
 * used, and flattens all of it into a Parcel. Each nullable non-string field is written as a 0/1
 * presence flag followed by its value, and Booleans travel as ints. The Parcel constructor reads
 * the flags and values back in declaration order. The companion object holds the live-status
 * constants alongside the Parcel creator.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class NewLiveDetail(
    val status: Int?,
    val startTime: Long?,//直播开始时间
    val endTime: Long?,//直播结束时间
    val remindTime: Long?,
    val roomCreated: Boolean?,//直播间是否已创建
    val roomUuid: String?,//房间号
    val recordState:Int?,
    val recordDetails:RecordDetails?,
    val isUseLiveSdk: Boolean? = null//是否用直播 SDK 进入
) : NoProguard, Parcelable {

    /**
     * Reads fields in declaration order, and a flag of 0 yields null without consuming a value.
     * Booleans are rebuilt as value != 0, so a stored 1 gives true. roomUuid has no flag because
     * writeString and readString carry null themselves.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt()==0) null else parcel.readInt(),
        if(parcel.readInt()==0) null else parcel.readLong(),
        if(parcel.readInt()==0) null else parcel.readLong(),
        if(parcel.readInt()==0) null else parcel.readLong(),
        if(parcel.readInt()==0) null else parcel.readInt() != 0,
        parcel.readString(),
        if(parcel.readInt()==0) null else parcel.readInt(),
        if(parcel.readInt()==0)null else RecordDetails.CREATOR.createFromParcel(parcel),
        if(parcel.readInt()==0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(status==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        if(startTime==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(startTime)
        }
        if(endTime==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(endTime)
        }
        if(remindTime==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(remindTime)
        }
        if(roomCreated==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // true is stored as 1 and false as 0, which the constructor turns back with != 0.
            parcel.writeInt(if(roomCreated)1 else 0)
        }
        parcel.writeString(roomUuid)
        if(recordState==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(recordState)
        }
        // The nested RecordDetails writes its own fields in place after the flag. Its reader must
        // consume exactly those bytes, or the isUseLiveSdk flag that follows is read from the
        // wrong position.
        if(recordDetails==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            recordDetails.writeToParcel(parcel,flags)
        }
        if(isUseLiveSdk==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(isUseLiveSdk)1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewLiveDetail> {

        /**
         * 直播状态 未开始
         */
        const val STATUS_LIVE_NOT_START = 0

        /**
         * 直播状态 全程预览中
         */
        const val STATUS_LIVE_PREVIEW = 1

        /**
         * 直播状态 直播中
         */
        const val STATUS_LIVE_STREAMING = 2

        /**
         * 直播状态 直播已结束
         */
        const val STATUS_LIVE_ENDED = 3

        /**
         * -1 lies outside the 0 to 3 range used by the documented states above.
         */
        const val STATUS_LIVE_NOT_CREATE = -1

        override fun createFromParcel(parcel: Parcel): NewLiveDetail {
            return NewLiveDetail(parcel)
        }

        override fun newArray(size: Int): Array<NewLiveDetail?> {
            return arrayOfNulls(size)
        }
    }
}
