/*
 * When the link is complete, sets mWasNextLinkUnlock from the response. A null body or a null
 * wasUnlock counts as unlocked, and only an explicit false clears it.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.bean.Course

import retrofit2.Response

internal class CourseLinkUploadNormalLinkSuccess(private val isLinkComplete: Boolean, private val link: CourseLink) : Function1<Response<Course>, Unit> {
    override fun invoke(response: Response<Course>) {
        if (isLinkComplete) link.mWasNextLinkUnlock = response.body()?.wasUnlock != false
    }
}
