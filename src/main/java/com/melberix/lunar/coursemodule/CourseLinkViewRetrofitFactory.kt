/*
 * Builds a fresh CSRetrofitView from courseLink.context whenever invoked; the factory keeps no
 * instance.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSRetrofitView

internal class CourseLinkViewRetrofitFactory(private val courseLink: CourseLink) : () -> CSRetrofitView {

    override fun invoke(): CSRetrofitView = CSRetrofitView(
            courseLink.context
    )
}
