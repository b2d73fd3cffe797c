/*
 * Parses the bridge value's string form as a PhotoRenderDataResualtBean. It then passes the bean's
 * code and message to the render callback, if there is one.
 */
package com.melberix.creativecenter

import com.melberix.creativestore.bean.PhotoRenderDataResualtBean
import com.melberix.creativestore.utils.CreativeGsonUtil

class SendPhotoDataRunnable(val callback: SendPhotoDataCallback, val o: Any?) : Runnable {
    override fun run() {

        // Any exception, from parsing or from the first onResult, leads to a second onResult with
        // code 1 and "parse error". A null value is parsed from the text "null".
        try {
            val data = CreativeGsonUtil.getInstance()
                .parseJson<PhotoRenderDataResualtBean>(
                    o.toString(),
                    PhotoRenderDataResualtBean::class.java
                )
            if (null != callback.renderPhotoCallBack)
                callback.renderPhotoCallBack.onResult(data.code, data.message)
        } catch (e: Exception) {
            if (null != callback.renderPhotoCallBack)
                callback.renderPhotoCallBack.onResult(1, "parse error")
        }

    }
}
