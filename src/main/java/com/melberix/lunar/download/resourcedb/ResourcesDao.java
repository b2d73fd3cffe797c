/*
 * Declares the Room operations on course_resources: a bulk insert that replaces on conflict, a
 * delete of every row, and a lookup of rows by course id and term id.
 */
package com.melberix.lunar.download.resourcedb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ResourcesDao {
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(ResourceDB... courseResourceDBS);

	@Query("DELETE FROM course_resources")
	void deleteAll();

	@Query("SELECT * FROM course_resources WHERE  courseId LIKE :course_id AND " + "termId LIKE :term_id")
	List<ResourceDB> queryAllByCourseId(long course_id, long term_id);
}
