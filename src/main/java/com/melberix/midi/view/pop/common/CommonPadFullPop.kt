/*
 * Full-screen popup whose content is the midi_pop_full_common_pad layout; its protected
 * no-argument constructor passes a null context to the base popup.
 */
package com.melberix.midi.view.pop.common

import android.annotation.SuppressLint
import android.widget.TextView
import com.melberix.midi.R
import com.nemo.commonui.xpopup.impl.FullScreenPopupView

@SuppressLint("ViewConstructor")
class CommonPadFullPop protected constructor() : FullScreenPopupView(null) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_info)
        throw NullPointerException()
    }

    override fun getImplLayoutId() = R.layout.midi_pop_full_common_pad
}
