/*
 * Retrofit call that fetches any full URL; @Streaming lets large bodies be read without buffering
 * them whole.
 */
package com.melberix.team.download;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * <p>
 * 资源下载接口
 * </p>
 */
public interface DownloadApiService {
    @Streaming
    @GET
    Observable<ResponseBody> downLoad(@Url String url);
}
