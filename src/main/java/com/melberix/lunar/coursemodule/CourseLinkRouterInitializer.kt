/*
 * A factory for a CourseStepRouter built from the link's parser, the link's fm() result and the
 * link itself.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.preload.CourseStepRouter

internal class CourseLinkRouterInitializer(private val link: CourseLink) : Function0<CourseStepRouter> {
    override fun invoke(): CourseStepRouter = CourseStepRouter(link.mParser, link.fm(), link)
}
