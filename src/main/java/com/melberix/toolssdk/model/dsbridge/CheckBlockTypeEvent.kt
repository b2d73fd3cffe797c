/*
 * Event carrying one nullable block type string.
 */
package com.melberix.toolssdk.model.dsbridge

data class CheckBlockTypeEvent(val blockType: String?)
