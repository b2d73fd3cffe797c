/*
 * Serializable holder of a single course flag, which defaults to true.
 */
package com.melberix.lunar.bean

import java.io.Serializable

class ConfigPage(val course: Boolean = true) : Serializable {

}
