/*
 * Immutable record whose four fields, including the Int code, may all be null.
 */
package com.melberix.lunar.bean

data class BoxWorkRecordBean(val starNum: String?, val miaoCodes: String?, val playerUrl: String?, val code: Int?)
