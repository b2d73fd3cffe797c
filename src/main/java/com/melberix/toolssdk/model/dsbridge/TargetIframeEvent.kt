/*
 * Wraps one nullable targetId string that names the iframe target.
 */
package com.melberix.toolssdk.model.dsbridge

data class TargetIframeEvent(val targetId: String?)
