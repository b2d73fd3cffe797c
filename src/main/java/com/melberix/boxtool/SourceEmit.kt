/*
 * Base class for one link of a status chain: a caller hands a status to emit, the subclass handles
 * it in doSomething, and it passes its own result on through emiter.
 */
package com.melberix.boxtool

import com.melberix.boxtool.config.BoxUserData
import com.melberix.boxtool.status.BoxStatus

/**
 * Box 流程中的一环：emit 收到状态与用户信息后交给 doSomething，本环的结果状态再交给下一环 emiter
 */
abstract class SourceEmit {

    var emiter: SourceEmit? = null

    var boxUserData: BoxUserData? = null

    fun emit(boxStatus: BoxStatus, data: BoxUserData?) {
        // Stored before doSomething runs, so the subclass can read it there.
        boxUserData = data
        doSomething(boxStatus, data)
    }

    abstract fun doSomething(boxStatus: BoxStatus, data: BoxUserData?)

    /**
     * Box 服务答用户未登录（code 401）时交给下一环 501，否则执行 next
     */
    fun checkIsLoginOut(emiter: SourceEmit?, result: ResultData<*>?, data: BoxUserData?, next: () -> Unit) {
        if (result?.code == 401) {
            emiter?.emit(BoxStatus(501, result.msg), data)
        } else {
            next()
        }
    }
}
