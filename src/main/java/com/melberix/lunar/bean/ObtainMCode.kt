/*
 * Holds a single non-null token, empty unless one is given.
 */
package com.melberix.lunar.bean

class ObtainMCode(val token: String = "")
