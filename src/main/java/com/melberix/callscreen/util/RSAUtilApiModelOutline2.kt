/*
 * Declares an empty internal class with no behaviour, visible only within this module.
 */
package com.melberix.callscreen.util

internal class RSAUtilApiModelOutline2
