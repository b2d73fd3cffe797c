/*
 * Retrofit interface for a work's cloud calls: saving work info, renaming, streaming file
 * downloads, uploading a base64 cover and listing saved history versions. The Observable methods
 * need an RxJava call adapter on the Retrofit instance and expose the full Response, while the
 * Call methods are run directly by the caller.
 */
package com.melberix.creativecenter.utils.bcm.api;

import com.dranorel.creativecenter.utils.bcm.bean.RenameWorkVO;
import com.dranorel.creativecenter.utils.bcm.bean.UploadResponse;
import com.dranorel.creativecenter.utils.bcm.bean.UploadResponseVO;
import com.melberix.creativecenter.utils.bcm.bean.BcmCloudWorksHistory;
import com.melberix.creativecenter.utils.bcm.bean.WorkVO;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 作品的云端接口：保存作品信息、重命名、文件上传与下载
 */
public interface BcmService {

    /**
     * 保存作品信息（作品文件已上传到 work_url）
     */
    @POST("/work/works")
    Observable<Response<UploadResponse>> uploadByType(@Body WorkVO workVO);

    @PATCH
    Observable<Response<WorkVO>> rename(@Url String url, @Body RenameWorkVO renameWorkVO);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * 以 base64 上传封面
     */
    @POST
    Call<UploadResponseVO> uploadCover(@Url String url, @Header("Authorization") String token,
                                       @Header("Content-Type") String contentType, @Body String base64);

    /**
     * 作品在云端保存过的历史版本
     */
    @GET("/work/works/{work_id}/histories")
    Observable<Response<List<BcmCloudWorksHistory>>> getBcmCloudHistory(@Path("work_id") String workId);
}
