/*
 * Holds one course's metadata with its resource and link lists, and carries it between Android
 * components as a Parcel. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so a change to one method must
 * be matched in the other. The two lists, the two RuleCheckText values and heartbeatInterval are
 * each preceded by an int flag, 1 when present and 0 when null. The lists then carry their size
 * before their elements.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import android.os.Parcelable

import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.bean.NoProguard
import com.melberix.lunar.bean.Resource

/**
 * 课程信息
 */
data class StaticCourse(
        val primaryKey: Int,
        var resourceList: MutableList<Resource>? = mutableListOf(),
        var linkList: MutableList<StaticLink>? = mutableListOf(),
        /**
         * 课程id
         */
        val courseId: Long = 0L,
        /**
         * 课程名称
         */
        val courseName: String? = "",
        /**
         * 课程封面
         */
        val previewUrl: String? = "",
        /**
         * 课程版本
         */
        val courseInfoVersion: Int = 0,
        /**
         * app版本
         */
        val appVersion: String? = "",
        /**
         * 是否已经预热
         */
        var isPreHot: Boolean = false,
        /**
         * 课节类型
         */
        val lessonType: Int = 0,
        /**
         * 编辑器类型
         */
        val editorType: Int = 1,
        /**
         * 嵌入课节地址
         */
        val toolUrl: String? = "",
        /**
         * 判定策略
         */
        val ruleCheckText: RuleCheckText? = null,
        val ruleCheckVoice: RuleCheckText? = null,
        val needKnPermission: Boolean = false,
        // 上报间隔
        val heartbeatInterval: Long? = 0,
        /**
         * 课程框架类型，2 为新版
         */
        val frameworkType: Int? = null

) : NoProguard, Parcelable {
    /**
     * Returns 0 because no field needs special handling such as a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(primaryKey)
        // For example, a list of three resources writes 1, then 3, then three elements, while a
        // null list writes only 0.
        if (resourceList != null) {
            out.writeInt(1)
            out.writeInt(resourceList!!.size)
            for (v in resourceList!!) {
                // writeParcelable stores the element's class name with its data, so readParcelable
                // can rebuild it without knowing its type.
                out.writeParcelable(v, flags)
            }
        } else {
            out.writeInt(0)
        }
        if (linkList != null) {
            out.writeInt(1)
            out.writeInt(linkList!!.size)
            for (v in linkList!!) {
                // Links are written through their own writeToParcel with no class name, so the
                // reader must use StaticLink.CREATOR once per element.
                v.writeToParcel(out, flags)
            }
        } else {
            out.writeInt(0)
        }
        out.writeLong(courseId)
        out.writeString(courseName)
        out.writeString(previewUrl)
        out.writeInt(courseInfoVersion)
        out.writeString(appVersion)
        // Stored as an int; the reader treats any nonzero value as true.
        out.writeInt(if (isPreHot) 1 else 0)
        out.writeInt(lessonType)
        out.writeInt(editorType)
        out.writeString(toolUrl)
        if (ruleCheckText != null) {
            out.writeInt(1)
            ruleCheckText.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
        if (ruleCheckVoice != null) {
            out.writeInt(1)
            ruleCheckVoice.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
        out.writeInt(if (needKnPermission) 1 else 0)
        if (heartbeatInterval != null) {
            out.writeInt(1)
            // heartbeatInterval is a val, so the null check above lets it be written as a plain
            // Long.
            out.writeLong(heartbeatInterval)
        } else {
            out.writeInt(0)
        }
        // writeValue tags the value with its type, so both null and an Int survive the round trip
        // without a separate flag.
        out.writeValue(frameworkType)
    }

    class Creator : Parcelable.Creator<StaticCourse> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): StaticCourse {
            // Every read below must follow the write order in writeToParcel, or every later field
            // is read from the wrong position.
            val primaryKey = parcel.readInt()
            // entries are added as read, null ones included
            var resourceList: ArrayList<Resource?>? = null
            if (parcel.readInt() != 0) {
                val resourceListSize = parcel.readInt()
                // The size read from the parcel is used as the initial capacity.
                resourceList = ArrayList<Resource?>(resourceListSize)
                for (i in 0 until resourceListSize) {
                    // Uses this class's class loader to resolve the Resource class named in the
                    // parcel.
                    resourceList.add(parcel.readParcelable(StaticCourse::class.java.classLoader))
                }
            }
            var linkList: ArrayList<StaticLink>? = null
            if (parcel.readInt() != 0) {
                val linkListSize = parcel.readInt()
                linkList = ArrayList<StaticLink>(linkListSize)
                for (i in 0 until linkListSize) {
                    // Each link is rebuilt directly from the parcel's current position, matching
                    // the unprefixed write.
                    linkList.add(StaticLink.CREATOR.createFromParcel(parcel))
                }
            }
            val courseId = parcel.readLong()
            val courseName = parcel.readString()
            val previewUrl = parcel.readString()
            val courseInfoVersion = parcel.readInt()
            val appVersion = parcel.readString()
            val isPreHot = parcel.readInt() != 0
            val lessonType = parcel.readInt()
            val editorType = parcel.readInt()
            val toolUrl = parcel.readString()
            var ruleCheckText: RuleCheckText? = null
            if (parcel.readInt() != 0) {
                ruleCheckText = RuleCheckText.CREATOR.createFromParcel(parcel)
            }
            var ruleCheckVoice: RuleCheckText? = null
            if (parcel.readInt() != 0) {
                ruleCheckVoice = RuleCheckText.CREATOR.createFromParcel(parcel)
            }
            val needKnPermission = parcel.readInt() != 0
            var heartbeatInterval: Long? = null
            // A 0 flag leaves heartbeatInterval null rather than the constructor default of 0.
            if (parcel.readInt() != 0) {
                heartbeatInterval = parcel.readLong()
            }
            // readValue returns null for a written null, so the nullable cast holds in both cases.
            val frameworkType = parcel.readValue(Int::class.java.classLoader) as Int?
            return StaticCourse(primaryKey,
                    resourceList as MutableList<Resource>?,
                    linkList,
                    courseId,
                    courseName,
                    previewUrl,
                    courseInfoVersion,
                    appVersion,
                    isPreHot,
                    lessonType,
                    editorType,
                    toolUrl,
                    ruleCheckText,
                    ruleCheckVoice,
                    needKnPermission,
                    heartbeatInterval,
                    frameworkType
                    )
        }

        /**
         * Builds an array of nulls of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<StaticCourse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaticCourse> = Creator()
    }
}
