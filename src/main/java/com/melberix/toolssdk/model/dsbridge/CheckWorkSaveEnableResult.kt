/*
 * Pairs a nullable enable flag with a nullable message string.
 */
package com.melberix.toolssdk.model.dsbridge

data class CheckWorkSaveEnableResult(val enable: Boolean?, val message: String?)
