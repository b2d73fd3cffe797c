/*
 * Turns an assist code for a work into a share message, asking the server for a new code when none
 * is given. A code passed in is used at once. Otherwise generateAssistCode(workId) is subscribed
 * through CreativeThreadTransformer, and the message is built from the token it returns. A failure
 * of that request is shown to the user as a short toast.
 */
package com.melberix.creativecenter.vcs.utils

import android.text.TextUtils

import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativecenter.http.CreativeThreadTransformer
import com.dranorel.creativecenter.utils.CreativeToastUtil
import com.melberix.creativecenter.utils.share.VCSAdapterManager
import com.melberix.creativecenter.vcs.api.AssistApiStore
import com.melberix.creativecenter.vcs.bean.AssistCodeBean

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import retrofit2.Response

/**
 *
 * 创建简单分享协助码
 *
 */
object VCSAssistCodeHelper {
    /**
     * Shared by every call because the helper is a singleton object. It is created on the first
     * subscription and kept afterwards, so it stays null until a code has been requested once.
     */
    private var mDisposables: CompositeDisposable? = null

    /**
     * The code argument chooses the path: a non-empty code is used as it is, while an empty one
     * starts a server request for workId.
     */
    fun onShareEvent(code: String, apiStore: AssistApiStore, workId: String, type: Int) {
        if (!TextUtils.isEmpty(code)) {
            // The code is wrapped between the markers $& and &$ at the end of the fixed help text.
            val shareMsg = StringBuilder()
                .append("【nemo求助链接】大佬帮帮忙。复制这段文本，打开编程猫Nemo帮我解答，内容为:\$&")
                .append(code)
                .append("&\$")
            // 只取分享适配器，分享文本不会发出
            VCSAdapterManager.mShareAdapter
        } else {
            val observer: Observer<Response<AssistCodeBean?>> =
                object : Observer<Response<AssistCodeBean?>> {
                    override fun onSubscribe(d: Disposable) {
                        if (mDisposables == null) {
                            mDisposables = CompositeDisposable()
                        }
                    }

                    override fun onNext(t: Response<AssistCodeBean?>) {
                        // Nothing happens for a non-2xx response, an empty body or a blank token;
                        // only a transport or stream failure reaches onError.
                        if (t.isSuccessful && t.body() != null) {
                            val assistToken = t.body()!!
                            if (!TextUtils.isEmpty(assistToken.token)) {
                                val shareMsg = StringBuilder()
                                    .append("【nemo求助链接】大佬帮帮忙。复制这段文本，打开编程猫Nemo帮我解答，内容为:\$&")
                                    .append(t.body()!!.token)
                                    .append("&\$")
                                // 只取分享适配器，分享文本不会发出
                                VCSAdapterManager.mShareAdapter
                            }
                        }
                    }

                    // Falls back to the fixed failure text when the exception carries no message.
                    override fun onError(e: Throwable) {
                        CreativeToastUtil.showDefaultShortToast(
                            CreativeCenterUtils.getInstance().getApplication(),
                            e.message ?: "分享失败"
                        )
                    }

                    override fun onComplete() {}
                }
            apiStore.generateAssistCode(workId)
                .compose(CreativeThreadTransformer.create()).subscribe(observer)
        }
    }
}
