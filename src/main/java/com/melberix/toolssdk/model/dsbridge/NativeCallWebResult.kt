/*
 * Code and data; dataFieldSuccess is true only when code is 2000, so a null code gives false.
 */
package com.melberix.toolssdk.model.dsbridge

data class NativeCallWebResult(val code: Int?, val data: String?) {
    val dataFieldSuccess: Boolean get() = code == 2000
}
