/*
 * Nullable success and finished flags for a guide result.
 */
package com.melberix.toolssdk.model.dsbridge

data class WorkGuideFinishResult(val success: Boolean?, val finished: Boolean?)
