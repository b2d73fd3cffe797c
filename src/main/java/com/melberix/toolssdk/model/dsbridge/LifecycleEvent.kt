/*
 * A lifecycle name string with an optional time as Long.
 */
package com.melberix.toolssdk.model.dsbridge

data class LifecycleEvent(val lifecycle: String, val time: Long? = null)
