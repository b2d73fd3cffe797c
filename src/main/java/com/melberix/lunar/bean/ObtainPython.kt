/*
 * Holds one nullable data string, empty when none is passed.
 */
package com.melberix.lunar.bean

class ObtainPython(val data: String? = "")
