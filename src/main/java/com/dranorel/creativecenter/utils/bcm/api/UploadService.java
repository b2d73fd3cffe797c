package com.dranorel.creativecenter.utils.bcm.api;

import com.dranorel.creativecenter.utils.upload.GetQiniuResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints that return an upload token for the given file paths.
 */
public interface UploadService {

    /**
     * All four methods request the same path with the same fixed query and differ only in name.
     */
    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketRelease(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketTest(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketDev(@Query("filePaths") String filePaths);

    @GET("cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu")
    Call<GetQiniuResponse> getBucketStaging(@Query("filePaths") String filePaths);
}
