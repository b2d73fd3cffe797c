package cn.melberix.android.sketch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import cn.melberix.android.sketch.activity.ShareBitmapEditActivity
import cn.melberix.android.sketch.model.ShareBitmapEditInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The sketch screens (SH-3 to SH-5), started with the extras their callers pass. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SketchTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun image(name: String, w: Int = 300, h: Int = 200): File = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun Activity.drawOnce() = window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))) }

    /** SH-3: the image is placed in the frame and saved to savePath; the result carries the placement. */
    @Test
    fun shareFrameSavesThePlacedImage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val out = File(app.cacheDir, "share/out.jpg")
        val intent = Intent(app, ShareBitmapEditActivity::class.java).putExtra("imagePath", image("in.png").path).putExtra("savePath", out.path)
        val activity = Robolectric.buildActivity(ShareBitmapEditActivity::class.java, intent).setup().get()
        activity.drawOnce()
        activity.findViewById<android.view.View>(R.id.btn_share_edit_sure)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getSerializableExtra("resultInfo") is ShareBitmapEditInfo)
        assertTrue(activity.isFinishing)
        val saved = out.inputStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        assertEquals(390, saved.width)
    }

    /** SH-3 error path: a missing image closes the screen with nothing saved. */
    @Test
    fun shareFrameWithoutImageCloses() {
        val intent = Intent(app, ShareBitmapEditActivity::class.java).putExtra("imagePath", File(app.cacheDir, "none.png").path)
        val activity = Robolectric.buildActivity(ShareBitmapEditActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
