/*
 * Shows a titled banner image for the source section and opens a route when the image is tapped.
 * onBindData sets the title and sizes the image height to 92/375 of the width, adding spacing on
 * tablets. It then loads the image with center crop. selfDefineAction attaches the tap handler,
 * which reads the component back from the root view's tag and routes through the context property.
 */
package com.melberix.lunar.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.melberix.cv.imview.R
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendSourceElvesComponent
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.router
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView

class ExtendSourceElvesUiComponent : BaseUiComponent<ExtendSourceElvesComponent>() {

    /**
     * The same value as screenWidth, but as a Float for the tablet height calculation.
     */
    private val totalWidth by lazy {
        screenWidth.toFloat()
    }

    private val screenWidth:Int by lazy {
        ScreenUtils.getScreenWidth()
    }

    /**
     * The getter re-reads isPad on each access instead of fixing the layout at construction.
     */
    override val layoutId: Int
        get() = if (isPad) R.layout.extend_source_elves_view else R.layout.extend_source_elves

    private var isPad = ScreenUtils.isPad(MainApplication.context);

    /**
     * Must be assigned before the image is tapped, because the click handler routes through it.
     */
    lateinit var context: Context

    override fun onBindData(data: ExtendSourceElvesComponent) {
        containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.source_elves_title).setText(data.title)
        // The height keeps a 92:375 ratio to the width, so a 375 px phone gets 92 px. On a 1000 px
        // tablet with dp_6 at 12 px, the height is (1000 + 12) * 92 / 375 = 248 px.
        containerView.findViewById<ImageView>(com.melberix.lunar.R.id.source_elves_img).layoutParams.height = if (isPad) {
            (((totalWidth + R.dimen.dp_6.dimen()) * 92 / 375).toInt())
        } else {
            (screenWidth * 92 / 375)
        }

        if (isPad) {
            containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.source_elves_title).apply {
                // Adds top and bottom spacing only on tablets; left and right stay 0.
                margin(0, R.dimen.dp_12.dimen(), 0, R.dimen.dp_8.dimen())
            }
        }

        containerView.findViewById<ImageView>(com.melberix.lunar.R.id.source_elves_img).apply {
            load(data.resourceUrl, centerCrop = true)
        }

    }

    override fun selfDefineAction(rootView: View) {
        rootView.findViewById<View>(com.melberix.lunarb2c.R.id.source_elves_img)
            .addClickScale()
            .click {
                // If the tag is missing or of another type, the tap does nothing.
                val data = rootView.tag as? ExtendSourceElvesComponent
                data?.let {
                    // A null or empty moreUrl falls back to a fixed in-app route.
                    val router = if (it.moreUrl.isNullOrEmpty()) {
                        "melberix://lunar/spirit?forcelogin=true"
                    } else {
                        it.moreUrl
                    }
                    context.router(router)
                }
            }
    }
}
