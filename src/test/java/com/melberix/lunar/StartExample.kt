package com.melberix.lunar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.MotionEvent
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/**
 * The start, as a user sees it (an example, not a test): MainApplication from the manifest, FirstActivity with the
 * backend replacement running, the app's own hand-offs to the home screen; then the link in -Dstart.link and the
 * clicks in -Dstart.click (comma-separated texts or id names), one after another. Prints the texts on the screen
 * and writes target/start.png. A screen that closes (a tap on its close, a login done) leaves the one beneath on top.
 *   mvn -B -o test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false -Dstart.click=b_agree,以后再说,我的
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MainApplication::class)
class StartExample {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // what the app posts for later, too

    /** The screens started, the one on top last. */
    private val screens = mutableListOf<Activity>()

    /** Starts the activity the app asked for last, and the ones it starts in turn; returns the screen on top. */
    private fun follow(first: Intent): Activity {
        var next: Intent? = first
        while (next != null) {
            screens += Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            idle()
            next = shadowOf(app).nextStartedActivity
        }
        return top()
    }

    /** The screen on top once the closed ones are gone: the one beneath a screen that closed. */
    private fun top(): Activity {
        while (screens.size > 1 && screens.last().isFinishing) screens.removeAt(screens.size - 1)
        return screens.last()
    }

    private fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun start() {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // the health manager's time of day is the machine's
        Backend.start()
        // the device is online, on Wi-Fi (Robolectric's active network has no capabilities)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        try {
            var screen = follow(Intent(app, FirstActivity::class.java))
            System.getProperty("start.link")?.takeIf { it.isNotEmpty() }?.let { link ->
                router(screen, link)
                idle()
                screen = shadowOf(app).nextStartedActivity?.let { follow(it) } ?: top()
            }
            for (target in System.getProperty("start.click", "").split(',').filter { it.isNotBlank() }) {
                val id = screen.resources.getIdentifier(target, "id", screen.packageName)
                // the popup on top first, then the screen; a view without a click of its own is tapped where it is
                val roots = listOfNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, screen.window.decorView)
                val hit = roots.firstNotNullOfOrNull { r -> views(r).firstOrNull { it.isShown && ((it as? TextView)?.text?.toString() == target || (id != 0 && it.id == id)) }?.let { r to it } }
                if (hit != null && !hit.second.performClick()) {
                    val (root, view) = hit
                    val at = IntArray(2).also { view.getLocationInWindow(it) }
                    val x = at[0] + view.width / 2f
                    val y = at[1] + view.height / 2f
                    root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
                    root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
                }
                println("click $target: ${if (hit != null) "done" else "not found"}")
                idle()
                screen = shadowOf(app).nextStartedActivity?.let { follow(it) } ?: top()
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
