/*
 * Starts the sketch activities with Robolectric under native graphics, the way their callers do,
 * and drives them with synthetic touches and clicks. Inputs reach the screens through intent
 * extras, a file in the cache dir or EditorBitmapCache. Results are read back from the activity's
 * result code and intent, from the saved file or from the cache. Helpers write a solid test image,
 * force one draw of the window, advance the main looper and replay a finger drag along a closed
 * rectangle, which the cut and sketch screens need before they accept a save.
 */
package cn.melberix.android.sketch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import cn.melberix.android.sketch.activity.ICutActivity
import cn.melberix.android.sketch.activity.ShareBitmapEditActivity
import cn.melberix.android.sketch.model.CutoutBitmapInfo
import cn.melberix.android.sketch.model.ResultInfo
import cn.melberix.android.sketch.model.ShareBitmapEditInfo
import cn.melberix.android.sketch.utils.EditorBitmapCache
import org.junit.Assert.assertFalse
import java.time.Duration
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

/** The sketch screens, started with the extras their callers pass. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SketchTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes an opaque one-colour PNG of w x h into the cache dir and returns the file; the
     * default size is 300 x 200.
     */
    private fun image(name: String, w: Int = 300, h: Int = 200): File = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Draws the whole window once into a throwaway bitmap so the screen goes through a draw pass
     * before the click. Each side is held at least 1 because a bitmap cannot be created with a
     * zero side.
     */
    private fun Activity.drawOnce() = window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))) }

    /** The image is placed in the frame and saved to savePath; the result carries the placement. */
    @Test
    fun shareFrameSavesThePlacedImage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The file sits in a subdirectory that does not exist yet, so the save has to create it
        // for the decode below to succeed.
        val out = File(app.cacheDir, "share/out.jpg")
        val intent = Intent(app, ShareBitmapEditActivity::class.java).putExtra("imagePath", image("in.png").path).putExtra("savePath", out.path)
        val activity = Robolectric.buildActivity(ShareBitmapEditActivity::class.java, intent).setup().get()
        activity.drawOnce()
        activity.findViewById<android.view.View>(R.id.btn_share_edit_sure)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getSerializableExtra("resultInfo") is ShareBitmapEditInfo)
        assertTrue(activity.isFinishing)
        // Decoding the file shows that an image was really written there, not only that a result
        // was returned.
        val saved = out.inputStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        assertEquals(390, saved.width)
    }

    /** Error path: a missing image closes the screen with nothing saved. */
    @Test
    fun shareFrameWithoutImageCloses() {
        val intent = Intent(app, ShareBitmapEditActivity::class.java).putExtra("imagePath", File(app.cacheDir, "none.png").path)
        val activity = Robolectric.buildActivity(ShareBitmapEditActivity::class.java, intent).setup().get()
        // The screen finishes during setup itself, with no click, and leaves the result cancelled.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; with 0 it runs only
     * what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Drags one finger through [points] on [view], as a user would. */
    private fun drag(view: View, points: List<Pair<Float, Float>>) {
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t and is stamped 16 ms after the previous one; the
        // first point is DOWN, the last is UP and the rest are MOVE.
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, x, y, 0))
        }
    }

    /** A closed loop around the middle of a w x h view, [n] points a side. */
    private fun loop(w: Int, h: Int, n: Int = 12): List<Pair<Float, Float>> {
        // The rectangle spans 40 to 60 percent of the width and 42 to 58 percent of the height;
        // for w = 1000 that is x from 400 to 600.
        val (l, t, r, b) = listOf(w * 0.4f, h * 0.42f, w * 0.6f, h * 0.58f)
        val corners = listOf(l to t, r to t, r to b, l to b, l to t)
        // Each of the four sides gives n points, with its start included and its end left to the
        // next side. A last point one pixel below the start closes the path, so with n = 12 the
        // loop has 49 points, and the last one becomes the UP.
        return corners.zipWithNext().flatMap { (a, c) -> (0 until n).map { a.first + (c.first - a.first) * it / n to a.second + (c.second - a.second) * it / n } } + (l to t + 1f)
    }

    /** A loop drawn round part of the image enables "next"; the cut goes back under TRIMMED_BITMAP with result 1235. */
    @Test
    fun cutOutReturnsTheTrimmedImage() {
        // The screen takes its input from the cache under INPUT_BITMAP, so the bitmap is put there
        // before the activity is built.
        EditorBitmapCache.getInstance().put("INPUT_BITMAP", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFCC3366.toInt()) })
        val intent = Intent(app, ICutActivity::class.java).putExtra("cut", CutoutBitmapInfo())
        val activity = Robolectric.buildActivity(ICutActivity::class.java, intent).setup().get()
        idle(1000)
        val next = activity.findViewById<View>(R.id.imoji_ib_tag)!!
        next.performClick()
        assertFalse(activity.isFinishing) // nothing cut yet
        val editor = activity.findViewById<View>(R.id.imoji_editor_view)!!
        drag(editor, loop(editor.width, editor.height))
        // Full alpha on next marks it as enabled once a closed loop has been drawn.
        assertEquals(1f, next.alpha)
        next.performClick()
        idle(400)
        assertEquals(1235, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        val trimmed = EditorBitmapCache.getInstance().get("TRIMMED_BITMAP")
        // The trimmed bitmap is narrower than the editor, so it was cut down rather than returned
        // whole.
        assertTrue(trimmed.width in 1 until editor.width)
    }

    /** The sketch started the way the creative center starts it; a stroke drawn and saved comes back as ResultInfo. */
    @Test
    fun sketchSavesTheDrawnRole() {
        MelberixSketch.instance().init(app, true, app.filesDir.path + "/covercache/covercache.cover", false) { _, _, _ -> }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val out = File(app.cacheDir, "roles/cat.png")
        MelberixSketch.instance().goCanvasActorActivity(host, null, out.path, "猫", true)
        // goCanvasActorActivity must start the sketch for result with MelberixSketch.REQUEST_CODE,
        // and SketchActivity2 is then built from that intent.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(MelberixSketch.REQUEST_CODE, started.requestCode)
        val sketch = Robolectric.buildActivity(SketchActivity2::class.java, started.intent).setup().get()
        idle(500)
        val canvas = sketch.findViewById<View>(R.id.sketch_view)!!
        sketch.findViewById<View>(R.id.iv_save)!!.performClick()
        assertFalse(sketch.isFinishing) // an empty role is not saved
        drag(canvas, loop(canvas.width, canvas.height))
        sketch.findViewById<View>(R.id.iv_save)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(sketch).resultCode)
        val info = shadowOf(sketch).resultIntent.getSerializableExtra("resultInfo") as ResultInfo
        // The result echoes the output path and role name that were passed to
        // goCanvasActorActivity.
        assertEquals(listOf(out.path, "猫"), listOf(info.filePath, info.roleName))
        val saved = out.inputStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        assertTrue(saved.width in 1 until canvas.width)
    }

    /** Leaving with something drawn asks first (QuiteSketchDialog); confirming leaves without a result. */
    @Test
    fun sketchAsksBeforeDiscarding() {
        val intent = Intent(app, SketchActivity2::class.java).putExtra(SketchActivity2.EXTRA_MODE, SketchActivity2.MODE_BACKGROUND)
        val sketch = Robolectric.buildActivity(SketchActivity2::class.java, intent).setup().get()
        idle(500)
        val canvas = sketch.findViewById<View>(R.id.sketch_view)!!
        drag(canvas, loop(canvas.width, canvas.height))
        // Going back with a stroke on the canvas must not finish at once; the confirm dialog
        // appears only after the looper runs.
        sketch.onBackPressed()
        idle(500)
        assertFalse(sketch.isFinishing)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)!!.performClick()
        assertTrue(sketch.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sketch).resultCode)
    }
}
