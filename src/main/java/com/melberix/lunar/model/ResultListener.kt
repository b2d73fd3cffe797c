/*
 * Outcome callback: either one typed success value, or a failure code plus message.
 */
package com.melberix.lunar.model

interface ResultListener<T> {
    fun onSuccess(value: T)

    fun onFailure(code: String, message: String)
}
