package com.melberix.lunar.bean

/**
 * A plain class, not a data class, so it has no generated equals, toString or copy.
 */
class HttpErrorBean(var error_code: String)
