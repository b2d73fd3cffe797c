package com.melberix.toolssdk.model.dsbridge

data class WorkGuideFinishResult(val finished: Boolean?, val message: String?)
