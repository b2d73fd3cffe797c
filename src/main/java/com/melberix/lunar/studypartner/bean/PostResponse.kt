/*
 * Null-safe success checks: a null response or a null success counts as failure, and only true
 * passes.
 */
package com.melberix.lunar.studypartner.bean

fun NekoPostResponse<*>?.isSuccess() = this?.success == true
fun RokiPostResponse<*>?.isSuccess() = this?.success == true
