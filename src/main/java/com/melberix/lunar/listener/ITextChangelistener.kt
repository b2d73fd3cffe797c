/*
 * Callback contract that receives the Editable after text changes; it may be null.
 */
package com.melberix.lunar.listener

import android.text.Editable

interface ITextChangelistener {

    fun afterText(e: Editable?)

}
