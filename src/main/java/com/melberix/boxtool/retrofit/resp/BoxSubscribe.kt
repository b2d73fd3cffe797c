package com.melberix.boxtool.retrofit.resp

import cn.melberix.cuupload.http.resp.Subcriber

/**
 * Box 请求的结果：与上传模块的 Subcriber 相同（2xx 的应答体交给 onSuccess，其余应答与解析错误交给 onFailure，网络错误交给 onNetError）
 */
typealias BoxSubscribe<T> = Subcriber<T>
