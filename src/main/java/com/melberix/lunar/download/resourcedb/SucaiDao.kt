/*
 * Room DAO that reads sucai_table rows by path or id for one user and upserts rows, replacing them
 * on conflict.
 */
package com.melberix.lunar.download.resourcedb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melberix.lunar.util.MelbeRixHelper

@Dao
interface SucaiDao {
    /**
     * A null userId compares as SQL NULL, so the query then returns no row.
     */
    @Query("select * from sucai_table where path = :path and userId = :userId")
    fun querySucaiByPath(path: String, userId: Long?): SucaiDB?

    @Query("select * from sucai_table where id = :id and userId=:userId")
    fun querySucaiByID(id: Long? = 0, userId: Long? = MelbeRixHelper.userId): SucaiDB?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg sucaiDB: SucaiDB)

}
