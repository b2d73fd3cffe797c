/*
 * Adapts a network success callback to an RxJava emitter, emitting the bind-status list once and
 * then completing.
 */
package com.melberix.lunar.activity

import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.account.listener.NetSuccessResultListener
import io.reactivex.ObservableEmitter

/** 微信绑定状态查询成功：把绑定列表交给下游 */
class CheckWxBindStatusListener(private val emitter: ObservableEmitter<List<BindStatusVO>>) :
    NetSuccessResultListener<List<BindStatusVO>> {
    override fun onSuccess(t: List<BindStatusVO>?) {
        // A null result is emitted as an empty list.
        emitter.onNext(t ?: ArrayList())
        emitter.onComplete()
    }
}
