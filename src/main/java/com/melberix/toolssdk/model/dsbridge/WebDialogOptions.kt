/*
 * Wraps the nullable url of a web page to open in a dialog.
 */
package com.melberix.toolssdk.model.dsbridge

data class WebDialogOptions(val url: String?)
