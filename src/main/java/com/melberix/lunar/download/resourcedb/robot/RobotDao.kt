package com.melberix.lunar.download.resourcedb.robot

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RobotDao {
    /**
     * Ignores bcmPath, so rows differing only by path all match; Room returns the first one, or
     * null.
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
