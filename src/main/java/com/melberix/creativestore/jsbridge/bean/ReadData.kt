/*
 * Nullable peripheral, service and characteristic ids; the service id is private.
 */
package com.melberix.creativestore.jsbridge.bean

data class ReadData(
  val peripheralId: String? = null,
  private val serviceId: String? = null,
  val characteristicId: String? = null
)
