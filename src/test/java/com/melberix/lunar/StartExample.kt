package com.melberix.lunar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melberix.backend.Backend
import com.melberix.lunarb2c.activity.FirstActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, as a user sees it (an example, not a test): MainApplication from the manifest, FirstActivity with the
 * backend replacement running, the app's own hand-offs to the home screen; then the link in -Dstart.link and the
 * clicks in -Dstart.click (comma-separated texts or id names), one after another. Prints the texts on the screen
 * and writes target/start.png.
 *   mvn -B -o test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false -Dstart.click=b_agree,我的
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MainApplication::class)
class StartExample {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the activity the app asked for last, and the ones it starts in turn; returns the last. */
    private fun follow(first: Intent): Activity {
        var activity: Activity = Robolectric.buildActivity(Class.forName(first.component!!.className) as Class<Activity>, first).setup().get()
        idle()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return activity
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            idle()
        }
    }

    private fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun start() {
        Backend.start()
        try {
            var screen = follow(Intent(app, FirstActivity::class.java))
            System.getProperty("start.link")?.takeIf { it.isNotEmpty() }?.let { link ->
                router(screen, link)
                idle()
                shadowOf(app).nextStartedActivity?.let { screen = follow(it) }
            }
            for (target in System.getProperty("start.click", "").split(',').filter { it.isNotBlank() }) {
                val root = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: screen.window.decorView
                val id = screen.resources.getIdentifier(target, "id", screen.packageName)
                val view = views(root).firstOrNull { (it as? TextView)?.text?.toString() == target || (id != 0 && it.id == id) }
                println("click $target: ${if (view?.performClick() == true) "done" else "not found"}")
                idle()
                shadowOf(app).nextStartedActivity?.let { screen = follow(it) }
            }
            val root = screen.window.decorView
            println("screen: ${screen.javaClass.name}")
            views(root).filter { it.isShown && it is TextView && it.text.isNotBlank() }.forEach { println("  ${(it as TextView).text}") }
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("window: target/start.png")
        } finally {
            Backend.stop()
        }
    }
}
