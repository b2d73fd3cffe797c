/*
 * A label with an optional id, text and type that Android can pass between components as a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order: id flag,
 * id, content, type.
 */
package com.melberix.lunar.coursemodule.feedback

import android.os.Parcel
import android.os.Parcelable
import com.melberix.lunar.bean.NoProguard

data class LabelBean(
    val id: Int? = 0,
    val content: String? = "",
    val type: String? = "CREATION_FEED"
) :
    NoProguard, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the nullable id follows
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(content)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<LabelBean> {
        override fun createFromParcel(parcel: Parcel): LabelBean {
            // Fields are read back in write order. A flag of 0 gives a null id and no int is
            // consumed for it, so content and type still line up.
            return LabelBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LabelBean?> {
            return arrayOfNulls(size)
        }
    }

}
