/*
 * Shows a load-error panel: a ConstraintLayout that inflates its children through view binding and
 * exposes setters for the error message, the retry button label, and the back and retry click
 * listeners. It has no state of its own beyond the binding.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.databinding.LoadCreationErrorBinding

class CreationLoadErrorView : ConstraintLayout {
    private val binding: LoadCreationErrorBinding

    /**
     * Two-argument constructor used for XML inflation; it passes 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        // attachToParent is true, so the inflated views are added directly as children of this
        // layout.
        binding = LoadCreationErrorBinding.inflate(layoutInflater, this, true)
    }

    fun setOnBackClickListener(listener: View.OnClickListener) {
        binding.ivLoadingBack.setOnClickListener(listener)
    }

    fun setOnRetryClickListener(listener: View.OnClickListener) {
        binding.btnRetry.setOnClickListener(listener)
    }

    fun setErrorText(text: String) {
        binding.tvLoadingError.text = text
    }

    fun setButtonText(text: String) {
        binding.btnRetry.text = text
    }
}
