/*
 * Returns a freshly built CSVideoStatComponent for each call, with courseLink.context as its
 * single constructor argument.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSVideoStatComponent

internal class CourseLinkViewVideoStatFactory(private val courseLink: CourseLink) : () -> CSVideoStatComponent {

    override fun invoke(): CSVideoStatComponent = CSVideoStatComponent(
            courseLink.context
    )
}
