package com.melberix.lunar.event

import java.io.Serializable

/**
 * web login insert
 */
class WebLoginEvent : Serializable {
}
