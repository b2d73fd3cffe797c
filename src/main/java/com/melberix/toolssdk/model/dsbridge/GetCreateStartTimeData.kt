/*
 * Wraps a single nullable Long under the field name crateStartTime.
 */
package com.melberix.toolssdk.model.dsbridge

data class GetCreateStartTimeData(val crateStartTime: Long?)
