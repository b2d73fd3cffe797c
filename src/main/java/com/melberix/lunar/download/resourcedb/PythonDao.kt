/*
 * Room DAO for python_table rows scoped to one user. Queries filter by userId, and most of them
 * default it to MelbeRixHelper.userId. Inserts replace any conflicting row. A null userId compares
 * as SQL NULL, so such a query matches nothing.
 */
package com.melberix.lunar.download.resourcedb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melberix.lunar.util.MelbeRixHelper

@Dao
interface PythonDao {
    /**
     * Only the listed columns are loaded, so any other PythonDB fields keep their defaults. Rows
     * come newest first.
     */
    @Query("select id,lastModifyTime,lastModifyTimestamp,title,artPreview,boardPreview,filePath,uuid,userId from python_table where userId = :userId order by lastModifyTimestamp DESC")
    fun queryAllBasicInfo(userId: Long? = MelbeRixHelper.userId): List<PythonDB>


    /**
     * When several rows share a uuid, the single-object result is the first row, which here is the
     * most recently modified one.
     */
    @Query("select * from python_table where uuid = :uuid and userId = :userId order by lastModifyTimestamp DESC")
    fun queryPythonByUuid(uuid: String, userId: Long? = MelbeRixHelper.userId): PythonDB?

    @Query("select * from python_table where name = :name and userId = :userId")
    fun queryPythonByName(name: String, userId: Long?): PythonDB?

    @Query("select * from python_table where id = :id and userId=:userId")
    fun queryPythonByID(id: Long? = 0, userId: Long? = MelbeRixHelper.userId): PythonDB?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg pythonDB: PythonDB)

    @Delete
    fun delete(pythonDB: PythonDB)
}
