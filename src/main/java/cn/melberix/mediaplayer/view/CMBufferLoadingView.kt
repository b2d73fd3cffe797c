/*
 * A ConstraintLayout that inflates the buffer-loading layout into itself when it is built, so the
 * same view works when created in code or from XML.
 */
package cn.melberix.mediaplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.mediaplayer.R

class CMBufferLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_buffer_loading, this) }
}
