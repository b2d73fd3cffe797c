/*
 * Sends like, unlike and share-success reports through FeedsApi and gives the caller no result.
 * Each call subscribes at once, applies ZcThreadTransformer, and ignores both replies and errors.
 */
package com.melberix.zhongcao.http.request

import com.melberix.zhongcao.http.ZcRetrofitManager
import com.melberix.zhongcao.http.api.FeedsApi
import com.melberix.zhongcao.http.bean.ShareReq
import com.melberix.zhongcao.http.transform.ZcThreadTransformer

class ShareAndDianzanRequest {

    /**
     * 进行点赞/取消赞，不需要回调，failed的话，不用管
     */
    fun dianzan(contentId: String?) {
        // The empty error handler keeps failures away from RxJava's global error handler. The
        // Disposable is discarded, so the request cannot be cancelled, and an error-status
        // Response is ignored just like success.
        ZcRetrofitManager.get().create(FeedsApi::class.java)
            .dianzan(contentId)
            .compose(ZcThreadTransformer())
            .subscribe({ }, { })
    }

    fun disableDianzan(contentId: String?) {
        ZcRetrofitManager.get().create(FeedsApi::class.java)
            .disableDianzan(contentId)
            .compose(ZcThreadTransformer())
            .subscribe({ }, { })
    }

    /**
     * 分享成功
     */
    fun shareSuccess(contentId: String?, req: ShareReq) {
        ZcRetrofitManager.get().create(FeedsApi::class.java)
            .shareSuccess(contentId, req)
            .compose(ZcThreadTransformer())
            .subscribe({ }, { })
    }

}
