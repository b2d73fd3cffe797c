/*
 * Image selection request with a required type and extension string.
 */
package com.melberix.toolssdk.model.dsbridge

data class SelectImageOption(val type: String, val ext: String)
