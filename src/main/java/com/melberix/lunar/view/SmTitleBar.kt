/*
 * A Toolbar that inflates its own title-bar layout and fills the title and right-hand text from
 * XML attributes. After layout, it moves a guideline down by the notch height or the status bar
 * height so the content clears the system bar. The back icon triggers the host activity's back
 * navigation. Taps on the title and on the right-hand text go to a single OnTitleClickListener.
 */
package com.melberix.lunar.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.melberix.lunar.R.styleable
import com.melberix.lunarb2c.R
import com.gyf.immersionbar.ImmersionBar

class SmTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    private var titleTextView: TextView? = null
    private var rightTextView: TextView? = null
    private var onTitleClickListener: OnTitleClickListener? = null
    /**
     * Default to empty. init() overwrites both from the XML attributes.
     */
    private var title: String? = ""
    private var rightText: String? = ""
    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.white_title_smbar_layout, this, true)
        val array = context.obtainStyledAttributes(attrs, styleable.SmTitleBar)
        // Attribute indices within the SmTitleBar styleable: 1 is the title, 0 the right text
        title = array.getString(1)
        rightText = array.getString(0)
        array.recycle()
        // Posted so the view is attached before the notch check runs. On notched screens the
        // guideline starts at the notch height, otherwise at the status bar height.
        post {
            val guideline = findViewById<Guideline>(R.id.guide_title)
            if (ImmersionBar.hasNotchScreen(this)) {
                if (context is Activity) {
                    guideline.setGuidelineBegin(
                        ImmersionBar.getNotchHeight(
                            context
                        )
                    )
                } else if ((context as Any) is Fragment) {
                    guideline.setGuidelineBegin(
                        ImmersionBar.getNotchHeight(
                            context as Fragment
                        )
                    )
                }
            } else {
                if (context is Activity) {
                    guideline.setGuidelineBegin(
                        ImmersionBar.getStatusBarHeight(
                            context
                        )
                    )
                } else if ((context as Any) is Fragment) {
                    guideline.setGuidelineBegin(
                        ImmersionBar.getStatusBarHeight(
                            context as Fragment
                        )
                    )
                }
            }
        }
        titleTextView = findViewById(R.id.tv_title_text)
        rightTextView = findViewById(R.id.iv_text_right)

        val backView: ImageView = findViewById(R.id.iv_title_back)
        // A missing or empty XML value leaves the layout's own text in place.
        if (title?.isNotEmpty() == true) {
            titleTextView?.text = title
        }
        if (rightText?.isNotEmpty() == true) {
            rightTextView?.text = rightText
        }
        // Back taps call onBackPressed on the hosting activity.
        backView.setOnClickListener {
            if (context is Activity) {
                context.onBackPressed()
            } else if ((context as Any) is Fragment) {
                (context as Fragment).activity?.onBackPressed()
            }
        }
        titleTextView?.setOnClickListener {
            onTitleClickListener?.onTitleClick()
        }
        rightTextView?.setOnClickListener {
            onTitleClickListener?.onRightClick()
        }
    }

    /**
     * Replaces the XML title at runtime. titleTextView is already bound during construction.
     */
    fun setBarTitle(title: String) {
        titleTextView?.text = title
    }

    /**
     * Holds one listener for both callbacks. A later call replaces the earlier listener.
     */
    fun setOnTitleClickListener(onTitleClickListener: OnTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener
    }

    interface OnTitleClickListener {
        fun onTitleClick()
        fun onRightClick()
    }

    /**
     * This block must stay below the field declarations. Kotlin runs initializers in declaration
     * order, so fields declared after it would reset what init() sets.
     */
    init {
        init(context, attrs)
    }
}
