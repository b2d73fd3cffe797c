/*
 * Retrofit endpoints for collected materials. The list, add and delete calls each return an RxJava
 * Observable of the full Response, so callers can read the status before the body. The file
 * download is a plain Call that the caller executes itself.
 */
package com.melberix.creativecenter.utils.bcm.api;

import com.melberix.creativecenter.utils.bcm.bean.AddCollectionMaterialRequestData;
import com.melberix.creativecenter.utils.bcm.bean.CollectionMaterialItem;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 用户收藏的素材
 */
public interface MaterialService {
    @GET("nemo/v1/materials/collections")
    Observable<Response<List<CollectionMaterialItem>>> getCollectMaterialList();

    /**
     * Shares its path with the list call and differs only by POST. The reply body is read as a
     * String.
     */
    @POST("nemo/v1/materials/collections")
    Observable<Response<String>> addMaterialList(@Body AddCollectionMaterialRequestData data);

    /**
     * 按收藏 id 删除
     */
    @POST("nemo/v1/materials/collections/delete")
    Observable<Response<String>> deleteMaterialList(@Body List<Long> ids);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
