/*
 * Bottom action sheet that reports the user's choice to its caller as an integer code: 1 for save
 * and 2 for share. Tapping the root or cancel only dismisses the sheet.
 */
package com.melberix.lunar.sourcespace.pop

import android.content.Context
import com.melberix.lunar.R
import com.melberix.lunar.view.FontTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.impl.FullScreenPopupView

class SavePhotoPop(context: Context, val callback: (Int) -> Unit) : FullScreenPopupView(context) {
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<ConstraintLayout>(R.id.root_view).setOnClickListener {
            dismiss()
        }
        findViewById<FontTextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        findViewById<FontTextView>(R.id.save_photo).setOnClickListener {
            // Save runs the callback before dismissing, while share dismisses first; the callback
            // runs once in either case.
            callback(1)
            dismiss()
        }
        findViewById<FontTextView>(R.id.share).setOnClickListener {
            dismiss()
            callback(2)
        }
    }

    override fun getImplLayoutId(): Int = com.melberix.lunarb2c.R.layout.pop_save_photo
}
