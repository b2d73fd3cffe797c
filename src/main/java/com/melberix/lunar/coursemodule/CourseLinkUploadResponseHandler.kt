/*
 * Updates courseLink.mWasNextLinkUnlock from an upload response, but only when the handler was
 * built with isLinkComplete true.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.bean.Course

import kotlin.Unit

import retrofit2.Response

internal class CourseLinkUploadResponseHandler(private val  isLinkComplete: Boolean, private val   courseLink: CourseLink) : (Response<Course?>) -> Unit {

    override fun invoke(response: Response<Course?>) {
        // A null body or a null wasUnlock counts as unlocked; for example, an empty body sets the
        // flag to true.
        if (isLinkComplete) courseLink.mWasNextLinkUnlock = response.body()?.wasUnlock ?: true
    }
}
