package com.dranorel.creativecenter.utils.bcm.api;

import com.dranorel.creativecenter.utils.upload.GetQiniuResponse;
import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints that return an upload token for the given file paths; each has a Call and an
 * Rx form.
 */
public interface UploadService {

    /**
     * All eight methods request the same path with the same fixed query and differ only in name and form.
     */
    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketRelease(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketTest(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketDev(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketStaging(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Observable<GetQiniuResponse> getBucketReleaseByRxJava(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Observable<GetQiniuResponse> getBucketTestByRxJava(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Observable<GetQiniuResponse> getBucketDevByRxJava(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Observable<GetQiniuResponse> getBucketStagingByRxJava(@Query("filePaths") String filePaths);
}
