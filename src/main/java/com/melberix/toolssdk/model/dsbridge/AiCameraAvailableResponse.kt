/*
 * Response shape in which both data and data.available may be null.
 */
package com.melberix.toolssdk.model.dsbridge

data class AiCameraAvailableResponse(val data: Data?) {
    data class Data(val available: Boolean?)
}
