/*
 * Read request naming a characteristic; every field is nullable and defaults to null.
 */
package com.dranorel.creativestore.jsbridge.bean

data class ReadData(
    val peripheralId: String? = null,
    private val serviceId: String? = null,
    val characteristicId: String? = null
)
