/*
 * Two optional url lists, imageUrlList and urlList, both null by default.
 */
package com.melberix.toolssdk.model.dsbridge

data class IActorBody(val imageUrlList: List<String>? = null, val urlList: List<String>? = null)
