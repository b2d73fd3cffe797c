/*
 * Event carrying whether notch padding is needed; defaults to true.
 */
package com.melberix.lunar.event

class AdaptNotchEvent(val needPadding: Boolean = true)
