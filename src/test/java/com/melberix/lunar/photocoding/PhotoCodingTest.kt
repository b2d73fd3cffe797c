package com.melberix.lunar.photocoding

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.melberix.lunar.photocoding.view.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Photo coding: the crop window of the photo before it is sent for block recognition
 * (CropImageView with its edges and handles).
 */
@RunWith(RobolectricTestRunner::class)
class PhotoCodingTest {

    /** A 400x600 photo shown at its size: the window starts inset 1/4 sideways and 15 % up and down. */
    private fun cropView() = CropImageView(RuntimeEnvironment.getApplication(), null).apply {
        FrameLayout(context).addView(this)
        setImageBitmap(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888))
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 600)
    }

    private fun CropImageView.drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to (fromX to fromY), MotionEvent.ACTION_MOVE to (toX to toY), MotionEvent.ACTION_UP to (toX to toY))
            .forEach { (action, p) -> onTouchEvent(MotionEvent.obtain(t, t, action, p.first, p.second, 0)) }
    }

    private fun CropImageView.size() = getCropedImage()!!.let { it.width to it.height }

    @Test
    fun cropsTheWindowTheUserDrags() {
        val view = cropView()
        assertEquals(200 to 420, view.size())
        // the top-left corner handle (100, 90) dragged out to (50, 40)
        view.drag(100f, 90f, 50f, 40f)
        assertEquals(250 to 470, view.size())
    }

    @Test
    fun dragsStayInsideThePhoto() {
        val view = cropView()
        // the right edge dragged past the photo stops at its border
        view.drag(300f, 300f, 500f, 300f)
        assertEquals(300 to 420, view.size())
        // the whole window moved far left keeps its size, its left edge at the photo's
        view.drag(250f, 300f, -400f, 300f)
        assertEquals(300 to 420, view.size())
        assertEquals(Rect(0, 90, 300, 510), view.getImageRect())
        // a touch away from the window and its handles moves nothing
        view.drag(390f, 590f, 10f, 10f)
        assertEquals(300 to 420, view.size())
    }
}
