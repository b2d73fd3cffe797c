/*
 * A camera fragment with a pad layout that switches between image and video modes on a vertical
 * swipe across the whole view.
 */
package cn.melberix.cvcamerax

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import cn.melberix.CvCamerax.R
import kotlin.math.abs

class PadCameraxFragment : CameraxBaseFragment() {
    private var y1 = 0F
    private var y2 = 0F

    override fun layoutId(): Int = R.layout.fragment_record_video_pad

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    y1 = event.y
                }
                MotionEvent.ACTION_UP -> {
                    y2 = event.y
                    // A vertical move of more than 150 pixels counts as a swipe. Moving down (y2 >
                    // y1) goes to image mode and moving up goes to video; for example, 100 to 300
                    // is down.
                    if (abs(y2 - y1) > 150) {
                        if (y2 > y1)
                            onSwipeToImage()
                        else
                            onSwipeToVideo()
                    }
                }
            }
            v.performClick()

            true
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
