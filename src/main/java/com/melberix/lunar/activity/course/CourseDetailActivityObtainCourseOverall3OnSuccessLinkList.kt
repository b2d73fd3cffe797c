/*
 * Closes the course detail screen by calling finish when invoked.
 */
package com.melberix.lunar.activity.course

class CourseDetailActivityObtainCourseOverall3OnSuccessLinkList(private val activity: CourseDetailActivity): () -> Unit {
    override fun invoke() {activity.finish()}
}
