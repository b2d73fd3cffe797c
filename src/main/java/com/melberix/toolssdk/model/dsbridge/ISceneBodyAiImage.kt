/*
 * Optional image name and url for a scene, each defaulting to null.
 */
package com.melberix.toolssdk.model.dsbridge

data class ISceneBodyAiImage(val singleImageName: String? = null, val url: String? = null)
