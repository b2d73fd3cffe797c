/*
 * Holds one recording's id, playback url, duration, start time and optional room id, and passes it
 * through Android Parcels. writeToParcel writes the five strings in a fixed order, and the nested
 * Creator, exposed as CREATOR, reads them back in that same order.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class RecordDetails(
    val recordId: String,
    val url: String?,
    val duration: String?,
    val startTime: String?,
    val roomUuid: String? = null
) :
    NoProguard,
    Parcelable {

    /**
     * Field order here must match createFromParcel, or the receiving side would silently swap
     * values between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recordId)
        parcel.writeString(url)
        parcel.writeString(duration)
        parcel.writeString(startTime)
        parcel.writeString(roomUuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val LIVE_RECORD_END = 0
        const val LIVE_RECORD_ING = 1
        const val LIVE_RECORD_NOT_START = 2
        const val LIVE_RECORD_FINISH = 3

        @JvmField
        val CREATOR: Parcelable.Creator<RecordDetails> = Creator()
    }

    class Creator : Parcelable.Creator<RecordDetails> {
        /**
         * The first string is asserted non-null because recordId is non-nullable, so a parcel
         * holding null there throws.
         */
        override fun createFromParcel(parcel: Parcel): RecordDetails {
            return RecordDetails(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RecordDetails?> {
            return arrayOfNulls(size)
        }
    }
}
