/*
 * Wraps a nullable Boolean push status flag, marked NoProguard and Serializable.
 */
package com.melberix.lunar.bean

import java.io.Serializable

data class UserPushStatus(
        val data:Boolean?
):NoProguard, Serializable
