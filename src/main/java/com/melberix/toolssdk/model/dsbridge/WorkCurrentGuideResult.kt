/*
 * A nullable success flag with a nullable current step string.
 */
package com.melberix.toolssdk.model.dsbridge

data class WorkCurrentGuideResult(val success: Boolean?, val step: String?)
