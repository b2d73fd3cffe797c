/*
 * Tests QR decoding, both directly through CodeUtils.parseCode on bitmaps and through
 * BorderScanFragment on fake camera frames. qr builds a 240x240 ZXing matrix that the bitmap test
 * paints into a picture and the Frame class turns into the Y plane of a YUV frame. The fragment
 * test reaches CameraxManager's private imageConfig by reflection and feeds frames straight to its
 * analysis listener. It then drains the main looper so that results posted there reach the test's
 * listener.
 */
package com.melberix.cvscan

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import cn.melberix.cvcamerax.CameraxManager
import cn.melberix.cvcamerax.CvCameraxView
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.melberix.cvscan.fragment.BorderScanFragment
import com.melberix.cvscan.util.CodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class BorderScanTest {
    /**
     * Asking for 240x240 gives a matrix of that size, with the quiet margin included.
     */
    private fun qr(text: String): BitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)

    /** A picture the user picks in QRCodeActivity's album (here a code scaled into a larger white picture) is decoded
     *  to its text (BorderScanFragment.parsePhoto) */
    @Test
    fun albumQrImageDecodesToItsText() {
        val m = qr("melberix://lunarb2c/business?action=kids&id=42")
        val bitmap = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // Each module becomes a 3x3 block, so the 720x720 code placed at (90, 300) ends at (810,
        // 1020) and fits inside the 900x1200 picture.
        for (y in 0 until 3 * m.height) for (x in 0 until 3 * m.width) if (m[x / 3, y / 3]) bitmap.setPixel(90 + x, 300 + y, Color.BLACK)
        assertEquals("melberix://lunarb2c/business?action=kids&id=42", CodeUtils.parseCode(bitmap))
        // A plain white picture contains no code and decodes to null.
        assertNull(CodeUtils.parseCode(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }))
    }

    /** A QR code made by the app's generator (ZXingLite's CodeUtils.createQRCode, as QrCodeUtil makes share codes) decodes back */
    @Test
    fun generatedQrCodeDecodes() {
        val text = "https://example.com/share?work=7&from=app"
        // The fully qualified name tells the library's generator apart from this package's
        // CodeUtils.
        assertEquals(text, CodeUtils.parseCode(com.king.zxing.util.CodeUtils.createQRCode(text, 300, Color.BLACK)))
    }

    /** A camera frame showing a generated QR code reaches the listener once; scanning waits until continued */
    @Test
    fun borderScanDeliversFrameResultOnceUntilContinued() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        val fragment = BorderScanFragment().apply { setAnalyzeListener { results += it } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // This relies on the camera view being the fragment root's first child.
        val camera = (fragment.requireView() as android.view.ViewGroup).getChildAt(0) as CvCameraxView
        val manager = camera.getCameraxImageControl() as CameraxManager
        // The field is private, so setAccessible is needed to reach the listener that frames are
        // fed through.
        val config = CameraxManager::class.java.getDeclaredField("imageConfig").apply { isAccessible = true }.get(manager)
            as cn.melberix.cvcamerax.CameraxImageConfig
        // Each call feeds one frame reported as rotated 90 degrees, then idles the main looper so
        // any delivered result has reached results.
        val frame = { config.onImageTakeListener!!.takeImageAnalyzeProxy(Frame(qr("hello scan"), 90)); shadowOf(Looper.getMainLooper()).idle() }

        frame()
        assertEquals(listOf("hello scan"), results)
        frame()
        // The second frame is analysed but not reported, because scanning is paused after a
        // result.
        assertEquals(1, results.size)
        // This re-arms scanning, so the next frame is reported again.
        fragment.continueScanQrCode()
        frame()
        assertEquals(listOf("hello scan", "hello scan"), results)
    }

    /** A YUV frame whose Y plane is the QR matrix (black 0, white 255), with a padded row stride */
    private class Frame(m: BitMatrix, private val rotation: Int) : ImageProxy {
        private val w = m.width
        private val h = m.height
        /**
         * Sixteen padding bytes per row mean a reader that ignores the row stride would shear the
         * image.
         */
        private val stride = w + 16
        /**
         * For byte i, the column is i % stride and the row is i / stride. A dark module becomes 0,
         * and everything else, padding included, becomes -1, which is 255 as an unsigned byte.
         */
        private val y = ByteBuffer.wrap(ByteArray(stride * h) { i -> if (i % stride < w && m[i % stride, i / stride]) 0 else -1 })
        override fun close() {}
        override fun getCropRect() = Rect(0, 0, w, h)
        override fun setCropRect(rect: Rect?) {}
        /**
         * 35 is the value of ImageFormat.YUV_420_888.
         */
        override fun getFormat() = 35
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getImage() = null
        /**
         * Only the Y plane is supplied, with a pixel stride of 1.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = y
        })
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = rotation
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }
}
