/*
 * A factory that creates a new ComponentManager tied to the given CourseLink on each call.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.ComponentManager

internal class CourseLinkCmInitializer(private val link: CourseLink) : Function0<ComponentManager> {
    override fun invoke(): ComponentManager = ComponentManager(link)
}
