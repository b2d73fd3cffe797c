/*
 * An open AppCompatTextView subclass whose overloaded constructors allow use from code or XML; it
 * adds nothing but an empty companion object.
 */
package cn.melberix.mediaplayer.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

open class FontTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object
}
