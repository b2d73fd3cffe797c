/*
 * Wraps three server calls for saving and submitting work behind callback-style methods, each
 * building a request bean, running the call through ThreadScheduler.compose() and reporting the
 * outcome through a lambda. The commit and save methods reduce the response to a Boolean. The
 * shared-work method either copies an existing work by id or saves a new one from name, subName
 * and extra, and hands back a KnShareRespBean or null. Network errors are routed to onFailure in
 * every subscriber, so callers see a single failure path, and the service is created once and
 * reused by all calls.
 */
package com.melberix.lunar.ui

import androidx.lifecycle.ViewModel
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CopyKnWorkReqBean
import com.melberix.lunar.bean.CopyKnWorkRespBean
import com.melberix.lunar.bean.KnRequestBean
import com.melberix.lunar.bean.KnShareReqBean
import com.melberix.lunar.bean.KnShareRespBean
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import okhttp3.ResponseBody

class KnViewModel : ViewModel(){
    /**
     * Created on first use and then shared by every call made on this instance.
     */
    val mCommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    fun commitKnWork(workId:String,termId:String,courseId:String,linkId:String,stepId:String,id:Long?,continueCallback: (Boolean) -> Unit){
        // The four id strings are parsed with toLong(), so an empty or non-numeric id throws
        // NumberFormatException here, before any request is sent; stepId and id are passed through
        // unchanged.
        mCommonService.commitKnWork(KnRequestBean(workId.toLong(),termId.toLong(),courseId.toLong(),linkId.toLong(),stepId,id))
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                override fun onSuccess(body: ResponseBody?) {
                    // Any non-null body counts as success; its content is not inspected.
                    if (body != null) {
                        continueCallback.invoke(true)
                    } else {
                        continueCallback.invoke(false)
                    }
                }

                override fun onFailure(s: String?, s1: String?) {
                    continueCallback.invoke(false)
                }

                override fun onNetError(s: String?, s1: String?) {
                    // Network errors share the failure path, so the caller gets false whether the
                    // server or the connection failed.
                    onFailure(s, s1)
                }
            })
    }

    /**
     * Mirrors commitKnWork against the save endpoint, with the same id parsing, the same request
     * bean and the same rule that only a non-null body reports true.
     */
    fun saveKnWork(workId:String,termId:String,courseId:String,linkId:String,stepId:String,id:Long?,continueCallback: (Boolean) -> Unit){
        mCommonService.saveKnWork(KnRequestBean(workId.toLong(),termId.toLong(),courseId.toLong(),linkId.toLong(),stepId,id))
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                override fun onSuccess(body: ResponseBody?) {
                    if (body != null) {
                        continueCallback.invoke(true)
                    } else {
                        continueCallback.invoke(false)
                    }
                }

                override fun onFailure(s: String?, s1: String?) {
                    continueCallback.invoke(false)
                }

                override fun onNetError(s: String?, s1: String?) {
                    onFailure(s, s1)
                }
            })
    }

    fun saveSharedKnWork(name:String?,subName:String?,extra:String?,copyWorkId:Long?,continueCallback: (KnShareRespBean?) -> Unit){
        // A copyWorkId of null or 0 takes the plain save branch; any other value, negatives
        // included, asks the server to copy that work, with 2 as the second request field.
        if (copyWorkId != null && copyWorkId != 0L){
            mCommonService.copyKnWork(CopyKnWorkReqBean(copyWorkId,2))
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<CopyKnWorkRespBean>() {
                    override fun onSuccess(bean: CopyKnWorkRespBean?) {
                        val workId = bean?.workId
                        // The copy counts as done only when status is 1 and the returned workId is
                        // positive; for example, status 1 with workId 0 yields null. On success
                        // the new id is turned into a string and paired with the caller's name.
                        if (null != bean && bean.status == 1 && null != workId && workId > 0){
                            continueCallback.invoke(KnShareRespBean(workId.toString(),name))
                        }
                        else {
                            continueCallback.invoke(null)
                            // A rejected copy is also logged with its status and workId; a null
                            // bean gives the text "null" for both.
                            CMLog.createCustomLog()
                                .addIndex("from","KnViewModel#saveSharedKnWork")
                                .addIndex("status", bean?.status.toString())
                                .addIndex("workId", bean?.workId.toString())
                                .commitLogAndException("保存作品", "保存分享过来的作品失败")
                        }
                    }

                    override fun onFailure(s: String?, s1: String?) {
                        continueCallback.invoke(null)
                        // Server errors in the copy branch are logged with their code and message
                        // as indexes.
                        CMLog.createCustomLog()
                            .addIndex("from","KnViewModel#saveSharedKnWork")
                            .addIndex("code", s)
                            .addIndex("msg", s1)
                            .commitLogAndException("保存作品", "保存分享过来的作品失败")
                    }

                    override fun onNetError(s: String?, s1: String?) {
                        onFailure(s, s1)
                    }
                })
        }
        else {
            // Without a copy source, name, subName and extra are sent as they are and the response
            // bean is passed through unchecked, so the callback may receive null; failures in this
            // branch are not logged.
            mCommonService.saveSharedKNWork(KnShareReqBean(name,subName,extra))
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<KnShareRespBean>() {
                    override fun onSuccess(bean: KnShareRespBean?) {
                        continueCallback.invoke(bean)
                    }

                    override fun onFailure(s: String?, s1: String?) {
                        continueCallback.invoke(null)
                    }

                    override fun onNetError(s: String?, s1: String?) {
                        onFailure(s, s1)
                    }
                })
        }
    }
}
