/*
 * Holds one course link's progress flags, unlock text and optional detail objects, and flattens
 * them into an Android Parcel so they can pass between components. writeToParcel writes fields in
 * a fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so adding,
 * removing or reordering a field means changing both sides together. Booleans travel as 1/0 ints.
 * Each nullable nested detail is preceded by an int marker, 0 for null or 1 followed by the
 * object's own data, and PhotoWorkDetail applies the same marker to its nullable Ints.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class DynamicLink(val id: Long = 0, var wasDone: Boolean = false, val wasStudy: Boolean = false,
                       var stepProcess: String? = "", val wasClick: Boolean = false, var wasUnlock: Boolean = false,
                       var workDetail: WorkDetail? = null,
                       var cloudWorkDetail: CloudWorkDetail? = null, val unlockCondition: String? = "",
                       val zegoLiveDetail: ZegoLiveDetail? = null,
                       var photoWorkDetail: PhotoWorkDetail? = null,
                       val newLiveDetail: NewLiveDetail? = null) : NoProguard, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // True is stored as 1 and false as 0; the reader treats any non-zero int as true.
        parcel.writeInt(if (wasDone) 1 else 0)
        parcel.writeInt(if (wasStudy) 1 else 0)
        parcel.writeString(stepProcess)
        parcel.writeInt(if (wasClick) 1 else 0)
        parcel.writeInt(if (wasUnlock) 1 else 0)
        // Presence marker first: a null workDetail writes only 0, while a non-null one writes 1
        // followed by its own fields; each detail below repeats this pattern.
        workDetail.also {
            if (it == null) parcel.writeInt(0)
            else  {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        cloudWorkDetail.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // unlockCondition sits between cloudWorkDetail and zegoLiveDetail in both write and read
        // order, not beside stepProcess.
        parcel.writeString(unlockCondition)
        zegoLiveDetail.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        photoWorkDetail.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        newLiveDetail.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicLink> {
        override fun createFromParcel(parcel: Parcel): DynamicLink {
            // Arguments are evaluated left to right, so each read consumes the next value in write
            // order; a marker of 0 yields null without calling the nested CREATOR, which keeps the
            // stream aligned.
            return DynamicLink(
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else WorkDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CloudWorkDetail.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ZegoLiveDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PhotoWorkDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else NewLiveDetail.CREATOR.createFromParcel(parcel))
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<DynamicLink?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Photo submission details nested in DynamicLink; photoUrls goes through writeStringList and
     * createStringArrayList, so a null list comes back as null rather than empty.
     */
    data class PhotoWorkDetail(var comment: String? = "",
                                    var photoUrls: List<String>? = ArrayList<String>(),
                                    var status: Int? = null,
                                    var miaoCoinNum: Int? = 0) : NoProguard, Parcelable {

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<PhotoWorkDetail> {
            /**
             * For status and miaoCoinNum, the first readInt is the presence marker and the second,
             * read only when the marker is non-zero, is the value; for example, miaoCoinNum 0 is
             * written as 1 then 0 and comes back as 0, not null.
             */
            override fun createFromParcel(parcel: Parcel) = PhotoWorkDetail(parcel.readString(), parcel.createStringArrayList(),
                if (parcel.readInt() != 0) parcel.readInt() else null, if (parcel.readInt() != 0) parcel.readInt() else null)
            override fun newArray(size: Int): Array<PhotoWorkDetail?> = arrayOfNulls(size)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(comment)
                writeStringList(photoUrls)
                status.also {
                    if (it == null) parcel.writeInt(0)
                    else {
                        parcel.writeInt(1)
                        parcel.writeInt(it)
                    }
                }
                miaoCoinNum.also {
                    if (it == null) parcel.writeInt(0)
                    else {
                        parcel.writeInt(1)
                        parcel.writeInt(it)
                    }
                }
            }
        }
    }
}
