/*
 * Receives dispatched course actions; onReceiver does nothing unless it is overridden.
 */
package com.melberix.lunar.coursemodule.action

import com.melberix.lunar.coursemodule.data.CourseAction

interface ICourseAction {

	val actions: List<CourseAction>

	fun onReceiver(action: CourseAction, data: Any?) {

	}
}
