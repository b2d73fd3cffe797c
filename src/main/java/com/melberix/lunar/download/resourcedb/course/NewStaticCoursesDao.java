/*
 * Room DAO for new_static_course, which stores one course's JSON text by courseId. Plain queries
 * read, insert and delete rows. Two transactional default methods combine these calls into a
 * replace step and a merge step. The merge step hands the stored and incoming JSON to
 * CourseDaoHelper.
 */
package com.melberix.lunar.download.resourcedb.course;

import android.text.TextUtils;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

@Dao
public interface NewStaticCoursesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(NewCourseStaticDB... Courses);

    @Query("SELECT jsonContent FROM new_static_course WHERE courseId = :courseId")
    String queryByCourseId(long courseId);

    @Query("DELETE FROM new_static_course WHERE courseId = :course_id")
    void deleteByCourseId(long course_id);

    @Query("DELETE FROM new_static_course")
    void deleteAll();

    @Transaction
    default void insertAndDeleteInTransaction(String staticCourse, long course_id) {
        // Deleting first removes every earlier row for course_id, so queryByCourseId later finds
        // only the JSON inserted here.
        deleteByCourseId(course_id);
        NewCourseStaticDB courseStaticDB = new NewCourseStaticDB();
        courseStaticDB.setCourseId(course_id);
        courseStaticDB.setJsonContent(staticCourse);
        insertAll(courseStaticDB);
    }

    @Transaction
    default void insertOrUpdateLiveCourse(String staticCourse, long course_id, boolean isMergeResource) {
        // null here means either that there is no row or that the stored jsonContent is NULL; both
        // cases take the plain-insert branch.
        String old = queryByCourseId(course_id);
        NewCourseStaticDB courseStaticDB = new NewCourseStaticDB();
        courseStaticDB.setCourseId(course_id);
        courseStaticDB.setJsonContent(old);
        if (old == null) {
            // no stored course yet: store the given one as is
            courseStaticDB.setJsonContent(staticCourse);
            insertAll(courseStaticDB);
        } else {
            String newJson = CourseDaoHelper.INSTANCE.insertOrUpdateLiveCourseNew(staticCourse, old, isMergeResource);
            // An empty or null merge result leaves the stored row untouched instead of overwriting
            // it with nothing.
            if (!TextUtils.isEmpty(newJson)) {
                courseStaticDB.setJsonContent(newJson);
                deleteByCourseId(course_id);
                insertAll(courseStaticDB);
            }
        }
    }
}
