/*
 * Declares Retrofit endpoints for a user's robot works: listing, fetching one, deleting, renaming
 * and uploading. Every call carries the same static set_url header. All but rename also send a
 * device_id header, whose default DeviceUtils computes each time the method is called without one.
 * Calls return RxJava types, so no request is sent until subscribed.
 */
package com.melberix.lunar.bean.robot

import com.blankj.utilcode.util.DeviceUtils
import com.melberix.lunar.bean.robot.bean.RequestRobotRename
import com.melberix.lunar.bean.robot.bean.RequestUploadRobotWork
import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem
import com.melberix.lunar.bean.robot.bean.ResponseUploadRobotWork
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RobotService {
    //获取用户的机器人作品列表
    @Headers("set_url:create")
    @GET("/robot/works/list/user")
    fun getRobotWorkList(
        @Query("name") name: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Header("device_id") deviceId: String = DeviceUtils.getUniqueDeviceId(true)
    ): Observable<Response<List<ResponseRobotWorkItem>>>

    @Headers("set_url:create")
    @GET("/robot/works/{work_id}")
    fun getRobotWorkForWorkId(
        @Path("work_id") workId: String,
        @Header("device_id") deviceId: String = DeviceUtils.getUniqueDeviceId(true)
    ): Observable<Response<ResponseRobotWorkItem>>

    //删除用户作品
    @Headers("set_url:create")
    @DELETE("/robot/works/{work_id}")
    fun deleteRobotWork(
        @Path("work_id") workId: String,
        @Header("device_id") deviceId: String = DeviceUtils.getUniqueDeviceId(true)
    ): Completable

    //重命名作品
    @Headers("set_url:create")
    @PATCH("/work/works/{work_id}/rename")
    fun renameRobotWorkName(
        @Path("work_id") workId: String, @Body request: RequestRobotRename
    ): Observable<Response<String>>

    //上传用户的机器人作品
    @Headers("set_url:create")
    @POST("/robot/works/upload")
    fun uploadRobotWork(
        @Body work: RequestUploadRobotWork,
        @Header("device_id") deviceId: String = DeviceUtils.getUniqueDeviceId(true)
    ): Observable<Response<ResponseUploadRobotWork>>


}
