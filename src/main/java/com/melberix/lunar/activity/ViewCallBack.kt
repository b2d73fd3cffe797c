/*
 * Requires implementers to report a name for their view as text.
 */
package com.melberix.lunar.activity

interface ViewCallBack {
    fun viewName(): String
}
