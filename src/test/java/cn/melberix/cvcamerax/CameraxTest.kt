/*
 * Robolectric tests run CameraxBaseFragment and CameraxFragmentManager together in a bare
 * AppCompatActivity, with a listener object playing the host. That listener appends each error,
 * each delivered source list with its effect flag, and each permission type it is asked for to the
 * three lists the tests assert on. It answers every permission request at once by handing the
 * requested type back to the callback. start() attaches the fragment, initializes the manager with
 * picture, video and album enabled and up to 9 selections, and drains the main looper so the init
 * callback has run. Tests then tap the fragment's controls or post fragment results under
 * REQUEST_KEY_STATUS and check what reached the listener.
 */
package cn.melberix.cvcamerax

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import cn.melberix.CvCamerax.R
import cn.melberix.cvcamerax.CameraxFragmentManager.Companion.BTN_ALBUM
import cn.melberix.cvcamerax.CameraxFragmentManager.Companion.DATA_INT
import cn.melberix.cvcamerax.CameraxFragmentManager.Companion.DATA_STRING
import cn.melberix.cvcamerax.CameraxFragmentManager.Companion.DATA_URI
import cn.melberix.cvcamerax.CameraxFragmentManager.Companion.REQUEST_KEY_STATUS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class CameraxTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Permission types the fragment asked for, in call order.
     */
    private val requests = mutableListOf<Int>()
    private val errors = mutableListOf<String?>()
    /**
     * Each delivery pairs the list the listener received with its shouldAddEffect flag.
     */
    private val sources = mutableListOf<Pair<List<SourceData>, Boolean>>()
    private val manager = CameraxFragmentManager().apply {
        setCameraxFragmentListener(object : CameraxFragmentListener {
            override fun errorResult(message: String?) { errors += message }
            override fun sourceResult(data: ArrayList<SourceData>, shouldAddEffect: Boolean) { sources += data to shouldAddEffect }
            // The callback runs synchronously with the requested type as its result, so the
            // fragment's request is answered within this same call.
            override fun permissionsInterceptor(type: Int, callback: (result: Int) -> Unit) { requests += type; callback(type) }
        })
    }

    private fun start(): CameraxBaseFragment {
        // The cast throws ClassCastException if getInstance returns a different fragment type.
        val fragment = CameraxBaseFragment.getInstance(activity) as CameraxBaseFragment
        // commitNow attaches the fragment and creates its view before the manager is initialized,
        // so the manager can reach the fragment's views.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        var ready = false
        // The callback's boolean is stored in ready, which is asserted once the looper has run.
        manager.initCameraxFragment(CameraxFragmentConfig.Builder(activity).showPicture().showVideo().showAlbum().setMaxSelectNum(9).build()) { ready = it }
        // Runs any work posted to the main thread, so a callback delivered that way has fired
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ready)
        return fragment
    }

    /** The manager configures the capture fragment, answers its first permission request and gets its view bounds */
    @Test
    fun managerAndCaptureFragmentHandshake() {
        val view = start().requireView()
        // This test grants no permission, so start() triggers exactly one request: the camera one.
        assertEquals(listOf(CameraxFragmentManager.REQUEST_PERMISSION_INTERCEPTOR_CAMERA), requests)
        assertNotNull(manager.getViewLocation(BTN_ALBUM))
        // both modes on: the photo/video tabs and the album show; without the camera permission its prompt does
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_video).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_album).visibility)
        // The prompt is visible because CAMERA was never granted in this test.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.permission_view).visibility)
    }

    /** A photo before the camera is bound fails with INIT_ERROR; the error reaches the host and the controls come back */
    @Test
    fun takePictureBeforeCameraReadyReportsError() {
        // Granted before start(), so the fragment finds the permission already held when it sets
        // up.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val view = start().requireView()
        // Drops anything reported during start(), so only the capture's error is checked.
        errors.clear()
        view.findViewById<View>(R.id.iv_record).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(errors.contains("imageCapture is not init"))
        // The record button is visible again after the failure.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_record).visibility)
    }

    /** Statuses from the fragment: recording, a finished video (type 1 with its duration), a photo (type 2), an error */
    @Test
    fun statusResultsReachTheListener() {
        start()
        val fm = activity.supportFragmentManager
        // The fragment result is delivered synchronously to the manager's listener, because the
        // fragment is already started, so isRecording can be read on the next line.
        fm.setFragmentResult(REQUEST_KEY_STATUS, bundleOf(REQUEST_KEY_STATUS to CameraxFragmentManager.RESULT_STATUS_RECORDING))
        assertTrue(manager.isRecording)
        fm.setFragmentResult(REQUEST_KEY_STATUS, bundleOf(REQUEST_KEY_STATUS to CameraxFragmentManager.RESULT_STATUS_FINISH,
            DATA_URI to Uri.parse("/data/v.mp4"), DATA_INT to 12))
        assertFalse(manager.isRecording)
        fm.setFragmentResult(REQUEST_KEY_STATUS, bundleOf(REQUEST_KEY_STATUS to CameraxFragmentManager.RESULT_STATUS_SAVE_PICTURE,
            DATA_URI to Uri.parse("/data/p.jpeg")))
        fm.setFragmentResult(REQUEST_KEY_STATUS, bundleOf(REQUEST_KEY_STATUS to CameraxFragmentManager.RESULT_STATUS_ERROR, DATA_STRING to "ERROR_NO_VALID_DATA"))
        fm.setFragmentResult(REQUEST_KEY_STATUS, bundleOf(REQUEST_KEY_STATUS to CameraxFragmentManager.RESULT_STATUS_PERMISSION_INTERCEPTOR, DATA_INT to 9))
        // The video becomes SourceData(path, 1, 12), with 12 taken from DATA_INT; the photo
        // becomes SourceData(path, 2). Both arrive with shouldAddEffect true, in the order they
        // were posted.
        assertEquals(listOf(listOf(SourceData("/data/v.mp4", 1, 12)) to true, listOf(SourceData("/data/p.jpeg", 2)) to true), sources)
        assertEquals("ERROR_NO_VALID_DATA", errors.last())
        // The count is still the one request made during start(), so the interceptor status
        // carrying 9 did not call permissionsInterceptor.
        assertEquals(1, requests.size)
    }
}
