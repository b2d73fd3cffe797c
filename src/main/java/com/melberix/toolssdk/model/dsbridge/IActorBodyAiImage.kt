/*
 * An optional single image name and url, both null by default.
 */
package com.melberix.toolssdk.model.dsbridge

data class IActorBodyAiImage(val singleImageName: String? = null, val url: String? = null)
