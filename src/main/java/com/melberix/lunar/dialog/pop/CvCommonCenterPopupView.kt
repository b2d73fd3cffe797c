/*
 * Builds a centered confirm dialog from settings held in fields. The settings can be given before
 * the views exist or after: `onCreate` copies every stored value into the views, and each setter
 * stores its value and also updates the view when the lookup finds it. Content text color depends
 * on whether the title is showing, so both `setTitle` and `setContent` recompute it. The cancel
 * and confirm buttons run the stored callback if there is one, and otherwise close the popup. The
 * setters return the popup so calls can be chained.
 */
package com.melberix.lunar.dialog.pop

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.melberix.cv.popup.core.CenterPopupView
import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.view.FontTextView

@SuppressLint("ViewConstructor")
class CvCommonCenterPopupView @JvmOverloads constructor(
    context: Context
) : CenterPopupView(context) {

    /**
     * -1 means no header image was set, so the image from the layout stays.
     */
    private var headResId = -1
    private var title: String? = null
    private var content: String? = null
    private var cancelTxt: String? = null
    /**
     * Hides the cancel button when false; it is applied only in `onCreate`.
     */
    private var showCancel: Boolean = true
    /**
     * For this field and the two color or background IDs below, -1 keeps the look defined in the
     * layout.
     */
    private var cancelTxtColorId: Int = -1
    /**
     * When set, this replaces the default dismiss, so the callback must close the popup itself if
     * that is wanted.
     */
    private var cancelCallback: ((View) -> Unit)? = null
    private var confirmTxt: String? = null
    private var confirmTxtColorId: Int = -1
    private var confirmBgResId: Int = -1
    private var confirmCallback: ((View) -> Unit)? = null

    override fun getImplLayoutId(): Int = com.melberix.lunarb2c.R.layout.view_common_center_popup

    /**
     * Applies every stored setting once the content is created, so values set before this point
     * are not lost.
     */
    override fun onCreate() {
        super.onCreate()
        val ivTop = findViewById<ImageView>(R.id.iv_top)
        ivTop?.let {
            if (headResId != -1) {
                it.setImageResource(headResId)
            }
        }
        val tvTitle = findViewById<FontTextView>(R.id.tv_title)
        tvTitle?.let {
            it.text = title
            it.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
        }
        val tvContent = findViewById<FontTextView>(R.id.tv_content)
        tvContent?.let {
            // Content uses main_color_666666 when a title is visible and _0D002C otherwise. For
            // example, with title "Tip" the content is gray; with a null or empty title the title
            // is GONE and the content takes the other color.
            val titleVisible = tvTitle != null && tvTitle.visibility == View.VISIBLE
            it.setTextColor(if (titleVisible) ContextCompat.getColor(
                context,
                com.melberix.lunarb2c.R.color.main_color_666666
            ) else ContextCompat.getColor(context, com.melberix.lunarb2c.R.color._0D002C)
            )
            it.text = content
            it.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        }
        val tvCancel = findViewById<FontTextView>(R.id.tv_cancel)
        tvCancel?.let {
            it.visibility = if (showCancel) View.VISIBLE else View.GONE
            it.text = cancelTxt
            if (cancelTxtColorId != -1) {
                it.setTextColor(ContextCompat.getColor(context, cancelTxtColorId))
            }
            // Without a callback the button simply closes the popup
            it.click { _ ->
                if (cancelCallback != null) {
                    // `it` here is the `tvCancel` from the enclosing `let`, because the click
                    // parameter is ignored.
                    cancelCallback?.invoke(it)
                } else {
                    dismiss()
                }
            }
        }
        val tvConfirm = findViewById<FontTextView>(R.id.tv_confirm)
        tvConfirm?.let {
            it.text = confirmTxt
            if (confirmTxtColorId != -1) {
                it.setTextColor(ContextCompat.getColor(context, confirmTxtColorId))
            }
            if (confirmBgResId != -1) {
                it.setBackgroundResource(confirmBgResId)
            }
            it.click { _ ->
                if (confirmCallback != null) {
                    // As with cancel, the confirm view itself is passed to the callback, and the
                    // popup stays open unless the callback closes it.
                    confirmCallback?.invoke(it)
                } else {
                    dismiss()
                }
            }
        }
    }

    /**
     * Besides the title, this recolors the content, because the content color depends on whether
     * the title is showing.
     */
    fun setTitle(title: String?): CvCommonCenterPopupView {
        this.title = title
        findViewById<FontTextView>(R.id.tv_title)?.let {
            it.text = title
            it.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
            val color = if (!TextUtils.isEmpty(title)) ContextCompat.getColor(
                context,
                com.melberix.lunarb2c.R.color.main_color_666666
            ) else ContextCompat.getColor(context, com.melberix.lunarb2c.R.color._0D002C)
            // Runs only when the title view was found, so before creation the color is left for
            // `onCreate` to set.
            findViewById<FontTextView>(R.id.tv_content)?.setTextColor(color)
        }
        return this
    }

    fun setContent(content: String?): CvCommonCenterPopupView {
        this.content = content
        findViewById<FontTextView>(R.id.tv_content)?.let {
            val tvTitle = findViewById<FontTextView>(R.id.tv_title)
            // This reads the title's visibility at the moment of the call. If the title changes
            // later, `setTitle` applies the new color.
            val titleVisible = tvTitle != null && tvTitle.visibility == View.VISIBLE
            it.setTextColor(if (titleVisible) ContextCompat.getColor(
                context,
                com.melberix.lunarb2c.R.color.main_color_666666
            ) else ContextCompat.getColor(context, com.melberix.lunarb2c.R.color._0D002C)
            )
            it.text = content
            it.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        }
        return this
    }

    fun setCancelTxt(cancelTxt: String?): CvCommonCenterPopupView {
        this.cancelTxt = cancelTxt
        // Before the view exists, only the field is updated, and `onCreate` applies it later.
        findViewById<FontTextView>(R.id.tv_cancel)?.text = this.cancelTxt
        return this
    }

    /**
     * Attaches a click handler again so that a view which already exists follows the new callback.
     */
    fun setCancelCallback(cancelCallback: ((View) -> Unit)?): CvCommonCenterPopupView {
        this.cancelCallback = cancelCallback
        findViewById<FontTextView>(R.id.tv_cancel)?.let {
            it.click {
                if (this.cancelCallback != null) {
                    this.cancelCallback?.invoke(it)
                } else {
                    dismiss()
                }
            }
        }
        return this
    }

    fun setConfirmTxt(confirmTxt: String?): CvCommonCenterPopupView {
        this.confirmTxt = confirmTxt
        findViewById<FontTextView>(R.id.tv_confirm)?.text = this.confirmTxt
        return this
    }

    /**
     * Same pattern as `setCancelCallback`: a null callback brings back the default dismiss.
     */
    fun setConfirmCallback(confirmCallback: ((View) -> Unit)?): CvCommonCenterPopupView {
        this.confirmCallback = confirmCallback
        findViewById<FontTextView>(R.id.tv_confirm)?.let {
            it.click {
                if (this.confirmCallback != null) {
                    this.confirmCallback?.invoke(it)
                } else {
                    dismiss()
                }
            }
        }
        return this
    }

}
