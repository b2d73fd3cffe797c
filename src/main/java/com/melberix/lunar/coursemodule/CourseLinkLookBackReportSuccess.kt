/*
 * A success callback that takes a Retrofit response and ignores it.
 */
package com.melberix.lunar.coursemodule

import okhttp3.ResponseBody

import retrofit2.Response

internal object CourseLinkLookBackReportSuccess : Function1<Response<ResponseBody>,Unit> {
    override fun invoke(response: Response<ResponseBody>) {}
}
