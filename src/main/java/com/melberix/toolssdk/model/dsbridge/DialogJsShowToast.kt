/*
 * Wraps one nullable text string to show as a toast.
 */
package com.melberix.toolssdk.model.dsbridge

data class DialogJsShowToast(val text: String?)
