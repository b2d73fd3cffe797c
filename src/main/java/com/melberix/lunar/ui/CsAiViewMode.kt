/*
 * Fetches a voice token and splits the outcome into a success or fail callback. Only a response
 * with success == true and non-null data reaches successCallback. Every other outcome calls
 * failCallback with whatever code and message are available: the server's, the subscriber's, or
 * nulls when there is no response.
 */
package com.melberix.lunar.ui

import androidx.lifecycle.ViewModel
import com.melberix.lunar.bean.AliVoiceResp
import com.melberix.lunar.bean.AliVoiceTokenData
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager

class CsAiViewMode : ViewModel() {
    /**
     * Created lazily on first use from RetrofitManager's shared instance.
     */
    val mCommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    /**
     * 获取对话密钥信息
     */
    fun getToken(successCallback:(data: AliVoiceTokenData)->Unit,failCallback:(code:String?,msg:String?)->Unit){
        mCommonService.getAliVoiceToken().compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<AliVoiceResp>(){
                override fun onSuccess(t: AliVoiceResp?) {
                    // A null response, or a successful response with null data, calls the
                    // fail callback.
                    if(t!= null){
                        // Comparing with true makes a null success flag count as a failure.
                        if(t.success == true){
                            // The server code is passed in its string form, together with the
                            // server message.
                            t.data?.let(successCallback) ?: failCallback(t.code.toString(),t.msg)
                        }else{
                            failCallback(t.code.toString(),t.msg)
                        }
                    }else{
                        // Both values are null only when no response object arrived.
                        failCallback(null,null)
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                    failCallback(code,message)
                }

                override fun onNetError(code: String?, message: String?) {
                    // Network errors go through onFailure, so failCallback gets the subscriber's
                    // code and message unchanged.
                    onFailure(code,message)
                }
            })
    }
}
