/*
 * Holds a single description string, empty by default, for a phone-binding result.
 */
package com.melberix.lunar.bean

data class BindPhoneResultBean(var desc: String = "")
