/*
 * Event carrying a bind result through its isBindWx flag.
 */
package com.melberix.lunar.event

class BindResultEvent(val isBindWx: Boolean)
