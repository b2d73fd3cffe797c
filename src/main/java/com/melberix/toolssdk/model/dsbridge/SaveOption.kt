/*
 * Wraps one non-null name string used when saving.
 */
package com.melberix.toolssdk.model.dsbridge

data class SaveOption(val name: String)
