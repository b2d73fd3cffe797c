/*
 * A mutable user token with user id, username and an optional phone.
 */
package com.melberix.toolssdk.model.dsbridge

data class UserData(var token: String?, val userId: Long, val username: String?, val phone: String? = null)
