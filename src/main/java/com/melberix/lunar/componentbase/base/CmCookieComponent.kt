/*
 * Contract for receiving a cookie of any type, possibly null.
 */
package com.melberix.lunar.componentbase.base

interface CmCookieComponent {

    fun setCookie(cookie: Any?)

}
