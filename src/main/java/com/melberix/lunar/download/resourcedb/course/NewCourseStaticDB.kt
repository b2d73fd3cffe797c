package com.melberix.lunar.download.resourcedb.course

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stores a whole course as one JSON string. A primaryKey of 0 lets Room generate the id on insert.
 */
@Keep
@Entity(tableName = "new_static_course")
class NewCourseStaticDB(

    @PrimaryKey(autoGenerate = true)
    var primaryKey: Int = 0,

    @ColumnInfo(name = "courseId")
    var courseId: Long? = 0,

    @ColumnInfo(name = "jsonContent")
    var jsonContent: String? = ""
)
