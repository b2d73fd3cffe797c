/*
 * Callback that closes the course detail activity when invoked.
 */
package com.melberix.lunar.activity.course

open class LinkListFinish(private val activity: CourseDetailActivity) : () -> Unit {
  override fun invoke() {
    activity.finish()
  }
}
