/*
 * Holds one network request's details (address, method, body params, time, failure count,
 * checksum, content type, timeout and headers) as a Parcelable value with field-by-field equality.
 * writeToParcel and Creator.createFromParcel must handle the fields in exactly the same order and
 * with the same types, because a Parcel has no field names. The requestId is fixed at
 * construction, while the other fields stay mutable.
 */
package com.melberix.retry.db.dao

import android.os.Parcel
import android.os.Parcelable

/**
 * Only requestId has a default (null); url, method and headers must be non-null, while params, md5
 * and contentType may be null.
 */
class NetRequestBean(requestId: Int? = null, url: String, method: String, params:String?,
                     time: Long, failCount: Int, md5: String?, contentType: String?,
                     timeout: Long,headers:String) : Parcelable {
    val requestId: Int? = requestId
    var url: String = url
    var method: String = method
    var params: String? = params
    var time: Long = time
    var failCount: Int = failCount
    var md5: String? = md5
    var contentType: String? = contentType
    var timeout:Long = timeout
    var headers:String = headers


    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NetRequestBean> {
        /**
         * Kotlin evaluates the arguments left to right, so the reads follow the write order; the
         * !! on url, method and headers throws if the parcel holds null at those positions.
         */
        override fun createFromParcel(parcel: Parcel): NetRequestBean {
            // A leading 0 marks a null requestId; otherwise the value follows
            return NetRequestBean(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString()!!)
        }

        /**
         * The array starts full of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<NetRequestBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetRequestBean> = Creator()
    }

    /**
     * All ten properties take part, so two beans that differ only in failCount are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetRequestBean) return false

        if (requestId != other.requestId) return false
        if (url != other.url) return false
        if (method != other.method) return false
        if (params != other.params) return false
        if (time != other.time) return false
        if (failCount != other.failCount) return false
        if (md5 != other.md5) return false
        if (contentType != other.contentType) return false
        if (timeout != other.timeout) return false
        if (headers != other.headers) return false

        return true
    }

    /**
     * Null fields add 0, which matches equals; because most fields are var, changing one after
     * storing the bean in a hash set changes its hash.
     */
    override fun hashCode(): Int {
        var result = requestId?.hashCode() ?: 0
        result = 31 * result + url.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        result = 31 * result + failCount.hashCode()
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + timeout.hashCode()
        result = 31 * result + headers.hashCode()
        return result
    }

    override fun toString(): String {
        return "NetRequestBean(requestId=$requestId, url=$url, method=$method, params=$params, time=$time, failCount=$failCount, md5=$md5, contentType=$contentType, timeout=$timeout, headers=$headers)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val requestId = this.requestId
        // For example, a requestId of 5 writes 1 then 5, while null writes only 0, so the reader
        // takes one or two ints.
        if (requestId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestId)
        }
        parcel.writeString(url)
        parcel.writeString(method)
        parcel.writeString(params)
        parcel.writeLong(time)
        parcel.writeInt(failCount)
        parcel.writeString(md5)
        parcel.writeString(contentType)
        parcel.writeLong(timeout)
        parcel.writeString(headers)
    }
}
