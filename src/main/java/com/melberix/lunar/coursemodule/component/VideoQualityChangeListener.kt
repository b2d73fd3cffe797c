/*
 * Applies a picked video quality, but only when its label differs from the given label's text; a
 * null textView compares as "null". Otherwise it stores the label on the course link, updates both
 * labels, records a manual switch source and asks the owner to change quality.
 */
package com.melberix.lunar.coursemodule.component

import android.widget.TextView
import com.melberix.lunar.bean.course.VideoQualityBean
import com.melberix.lunarb2c.R

class VideoQualityChangeListener(
    private val textView: TextView?,
    private val owner: CSVideoControlViewV2
) : (VideoQualityBean) -> Unit {
    override fun invoke(quality: VideoQualityBean) {
        if (textView?.text.toString() != quality.simpleText) {
            owner.courseLinkAnchor?.playQuality = quality.simpleText
            owner.tvVideoQuality?.text = quality.simpleText
            textView?.text = quality.simpleText
            // "自动" takes the zero-size path with false as the third argument, while any other
            // label passes that quality's own width and height.
            if (quality.simpleText == "自动") {
                owner.courseLinkAnchor?.switchSource = owner.context.getString(R.string.switch_source_hand)
                owner.changeVideoQuality(0, 0, false)
            } else {
                owner.courseLinkAnchor?.switchSource = owner.context.getString(R.string.switch_source_hand)
                owner.changeVideoQuality(quality.width, quality.height)
            }
        }
    }
}
