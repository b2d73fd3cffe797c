package com.melberix.lunar.download.resourcedb.robot

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RobotDao {
    /**
     * Ignores bcmPath; sucaiId, courseId and userId are the primary key, so at most one row
     * matches. Room returns it, or null.
     */
    @Query(
        "select * from robotItem where" +
                " (sucaiId=:sucaiId and courseId= :courseId and userId=:userId)"
    )
    fun queryRobotBySucaiIDAndCourseId(
        sucaiId: Long?,
        courseId: Long?,
        userId: Long?
    ):
            RobotDB?

    @Query("select * from robotItem where (bcmPath=:path and userId=:userId)")
    fun queryRobotByPath(path: String?, userId: Long?): RobotDB?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg robotDB: RobotDB)
}
