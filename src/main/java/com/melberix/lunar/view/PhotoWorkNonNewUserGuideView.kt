/*
 * A custom frame layout that inflates its guide layout through view binding and attaches it to
 * itself at construction, adding no further behaviour.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.melberix.lunar.databinding.CsPhotoWorkNonNewUserGuideViewBinding

class PhotoWorkNonNewUserGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mBinding: CsPhotoWorkNonNewUserGuideViewBinding

    init {
        mBinding = CsPhotoWorkNonNewUserGuideViewBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
