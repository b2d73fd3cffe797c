/*
 * Retrofit endpoint that fetches an upload token, emitting the full HTTP Response so callers can
 * check its status.
 */
package cn.melberix.cuupload.http.api

import cn.melberix.cuupload.UploadToken
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface Service {
    /**
     * The leading slash resolves this path from the base URL's host root, replacing any base path.
     */
    @GET("/cdn/qi-niu/tokens/uploading")
    fun obtainUploadToken(@QueryMap params: Map<String, String>): Observable<Response<UploadToken>>
}
