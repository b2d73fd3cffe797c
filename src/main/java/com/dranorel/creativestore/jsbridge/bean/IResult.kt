/*
 * Generic result wrapper whose status defaults to -1 and body to null.
 */
package com.dranorel.creativestore.jsbridge.bean

data class IResult<T>(private var status: Int = -1, private var body: T? = null)
