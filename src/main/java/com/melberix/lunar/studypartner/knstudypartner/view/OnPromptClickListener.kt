/*
 * Callbacks PromptLayout uses to report button taps, prompt changes and taps on the block image.
 */
package com.melberix.lunar.studypartner.knstudypartner.view

import android.graphics.Bitmap
import com.melberix.lunar.studypartner.bean.PromptModel

interface OnPromptClickListener {
    fun onRecheckClick()
    fun onFinishClick()
    fun onPromptSelected(prompt: PromptModel)
    fun onMinimizeClick()
    fun onImageClick(bitmap: Bitmap?)
}
