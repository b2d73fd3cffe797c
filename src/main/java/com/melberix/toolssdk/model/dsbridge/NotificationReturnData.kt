/*
 * Peripheral, service and characteristic ids plus a value string, all nullable.
 */
package com.melberix.toolssdk.model.dsbridge

data class NotificationReturnData(val peripheralId: String?, val serviceId: String?, val characteristicId: String?, val value: String?)
