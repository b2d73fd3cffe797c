/*
 * Checks that the grid loader resizes a 640x480 PNG written into the activity's cache directory to
 * a 200x200 drawable on an ImageView. Robolectric's main looper is paused, so the test has to
 * drain it by hand to deliver the loader's callbacks.
 */
package com.luck.picture.lib

import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class GlideEngineTest {

    @Test
    fun gridImageIsLoadedThroughGlideAtTheGridSize() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "photo.png").also { ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", it) }
        val view = ImageView(activity)
        activity.setContentView(view)

        GlideEngine.createGlideEngine().loadGridImage(activity, file.absolutePath, view)
        // The load finishes off the main thread, so the loop sleeps and drains the looper for up
        // to 10 seconds; takeIf skips any drawable whose width is not 200, such as a placeholder.
        val deadline = System.currentTimeMillis() + 10_000
        var loaded: Drawable? = null
        while (loaded == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            loaded = view.drawable?.takeIf { it.intrinsicWidth == 200 }
        }
        assertNotNull("the photo was not loaded", loaded)
        // A height of 200 means the image was fitted to a 200x200 square; keeping the 640x480
        // aspect ratio at width 200 would give a height of 150.
        assertEquals(200, loaded!!.intrinsicHeight)
    }
}
