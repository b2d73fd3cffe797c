/*
 * A centered confirmation popup with close, cancel and confirm controls that forwards each tap to
 * a BcmSubmitCallback. The title and content are swapped in onCreate according to
 * isSupportEngineCourse, so setSupportEngineCourse only has an effect if it is called before the
 * popup creates its views. Close and cancel dismiss the popup before notifying the callback, while
 * confirm leaves dismissal to the callback.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melberix.lunar.util.clickWithDebounce
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.CenterPopupView

class BcmSubmitPopupView(
    context: Context,
    private var isSupportEngineCourse: Boolean,
    var callback: BcmSubmitCallback?
) : CenterPopupView(context),
	View.OnClickListener {

	fun setSupportEngineCourse(isSupportEngineCourse: Boolean) {
		this.isSupportEngineCourse = isSupportEngineCourse
	}

	override fun onCreate() {
		super.onCreate()
		findViewById<ImageView>(R.id.bcmSubmitClose).clickWithDebounce {
			onClick(it)
		}
		findViewById<TextView>(R.id.bcmSubmitCancel).clickWithDebounce {
			onClick(it)
		}
		findViewById<TextView>(R.id.bcmSubmitConfirm).clickWithDebounce {
			onClick(it)
		}
		// When the flag is off, the title and content keep whatever text the layout defines.
		if (isSupportEngineCourse) {
			titleText(string(R.string.bcm_submit_title_2))
			contentText(string(R.string.bcm_submit_content_2))
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// The callback is dropped so that a destroyed popup keeps no reference to its listener.
		this.callback = null
	}

	override fun onClick(view: View?) {
		if (view == null) return
		when (view.id) {
			R.id.bcmSubmitClose -> {
				dismiss()
				callback?.bcmSubmitClose(view)
			}

			R.id.bcmSubmitCancel -> {
				dismiss()
				callback?.bcmSubmitCancel(view)
			}

			// Confirm does not dismiss, so the popup stays open until the callback closes it.
			R.id.bcmSubmitConfirm -> {
				callback?.bcmSubmitConfirm(view)
			}
		}
	}

	/**
	 * This looks the view up with findViewById, so it only works after the layout is inflated. It
	 * returns this so that calls can be chained.
	 */
	fun titleText(titleText: String): BcmSubmitPopupView {
		findViewById<TextView>(R.id.bcmSubmitTitle).text = titleText
		return this
	}

	fun contentText(contentText: String): BcmSubmitPopupView {
		findViewById<TextView>(R.id.bcmSubmitContent).text = contentText
		return this
	}

	override fun getImplLayoutId(): Int = R.layout.bcm_submit_view

	interface BcmSubmitCallback {

		fun bcmSubmitClose(view: View)

		fun bcmSubmitCancel(view: View)

		fun bcmSubmitConfirm(view: View)
	}
}
