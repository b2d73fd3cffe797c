package com.melberix.toolssdk.model.dsbridge

data class TargetIframeResult(val success: Boolean?, val message: String?)
