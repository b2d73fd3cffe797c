package com.melberix.lunar.reportdata

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.PUT

/*
 * 类的介绍: 服务器接口
 */
interface ReportDataService {

    //上报步骤完成
    @Headers("set_url:melberix")
    @PUT("melberix-app-web/study/interact/video/step/complete")
    fun postStepComplete(@Body stepComplete: StepComplete): Observable<Response<Boolean>>

    // 分段学习进度
    @Headers("set_url:melberix")
    @PUT("melberix-app-web/study/interact/video/complete")
    fun postInteractVideoComplete(@Body interactVideoComplete: InteractVideoComplete): Observable<Response<Boolean>>

    // 学习时长
    @Headers("set_url:melberix")
    @PUT("melberix-app-web/study/study/time")
    fun postStudyTime(@Body studyTime: StudyTime): Observable<Response<Boolean>>
}
