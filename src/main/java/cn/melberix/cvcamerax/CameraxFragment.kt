/*
 * Screen with the fragment_record_video layout whose root view turns a swipe into a call to
 * onSwipeToImage or onSwipeToVideo. The touch point is stored on ACTION_DOWN and compared with the
 * point on ACTION_UP. Landscape screens use the vertical axis and portrait screens use the
 * horizontal one.
 */
package cn.melberix.cvcamerax

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import cn.melberix.CvCamerax.R
import com.melberix.utils.util.CuScreenUtils
import kotlin.math.abs

class CameraxFragment : CameraxBaseFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_record_video
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (CuScreenUtils.isLandscape()) {
            view.setOnTouchListener { v, event ->
                when(event?.action){
                    MotionEvent.ACTION_DOWN -> {
                        y1 = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        y2 = event.y
                        // Only moves longer than 150 pixels count. Down at y 100 and up at y 300
                        // is 200 pixels and downward, so onSwipeToImage runs; up at y 200 is only
                        // 100 pixels and is ignored.
                        if (abs(y2 - y1) > SCROLL_DISTANCE) {
                            if(y2 > y1)
                                onSwipeToImage()
                            else
                                onSwipeToVideo()
                        }
                    }
                }
                v.performClick()
                // Returning true claims ACTION_DOWN, which is what lets the matching ACTION_UP
                // reach this listener.
                return@setOnTouchListener true
            }
        } else {
            view.setOnTouchListener { v, event ->
                when(event?.action){
                    MotionEvent.ACTION_DOWN -> {
                        x1 = event.x
                    }
                    MotionEvent.ACTION_UP -> {
                        x2 = event.x
                        if (abs(x2 - x1) > SCROLL_DISTANCE) {
                            // Moving toward larger x, to the right, calls onSwipeToImage; moving
                            // left calls onSwipeToVideo.
                            if(x2 > x1)
                                onSwipeToImage()
                            else
                                onSwipeToVideo()
                        }
                    }
                }
                v.performClick()
                return@setOnTouchListener true
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Start and end points of a gesture; they are only compared within one down and up pair.
     */
    private var x1 = 0f
    private var x2 = 0f
    private var y1 = 0f
    private var y2 = 0f

    companion object {
        private const val SCROLL_DISTANCE = 150
    }
}
