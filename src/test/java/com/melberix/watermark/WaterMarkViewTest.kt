/*
 * Draws a WaterMarkView onto a 600 by 600 bitmap canvas and reads back, through Robolectric's
 * canvas shadow, each text it drew. The LEGACY graphics mode is what gives the shadow canvas a
 * text history to read. The tests compare these texts with the lines passed to setText, with and
 * without the random choice.
 */
package com.melberix.watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class WaterMarkViewTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun drawnTexts(view: WaterMarkView): List<String> {
        // The view is measured and laid out inside a parent so it has a 600 by 600 size when
        // drawn.
        val parent = FrameLayout(context).apply { addView(view) }
        val spec = MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY)
        parent.measure(spec, spec)
        parent.layout(0, 0, 600, 600)
        val canvas = Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        // This reads one entry per drawText call, in draw order.
        return (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text }
    }

    @Test
    fun drawsEachLineOfItsText() {
        // With random off, every line is drawn once, in array order.
        val view = WaterMarkView(context).apply { setText(arrayOf("U1001", "ATV2.6.2-15", "T1700000000000"), false) }
        assertEquals(listOf("U1001", "ATV2.6.2-15", "T1700000000000"), drawnTexts(view))
    }

    @Test
    fun randomTextShowsOneOfTheLines() {
        val lines = arrayOf("U1001", "T1700000000000")
        // With random on, exactly one of the lines is drawn.
        val view = WaterMarkView(context).apply { setText(lines, true) }
        val drawn = drawnTexts(view)
        assertEquals(1, drawn.size)
        assertTrue(drawn[0] in lines)
    }

    @Test
    fun randomTextWithNoLinesDrawsNothing() {
        // An empty array with random on, even after repositioning, draws no text and does not
        // throw.
        val view = WaterMarkView(context).apply { setText(arrayOf(), true); randomWaterMarkPosition() }
        assertEquals(emptyList<String>(), drawnTexts(view))
    }
}
