package com.melberix.toolssdk.model.dsbridge

/** 用户取消时返回的 body */
data class ICancelBody(val cancel: Boolean = true)
