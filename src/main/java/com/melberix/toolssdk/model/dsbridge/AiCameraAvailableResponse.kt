package com.melberix.toolssdk.model.dsbridge

data class AiCameraAvailableResponse(val data: Int?)
