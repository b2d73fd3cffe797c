/*
 * Scans barcodes from the live camera using a full-area multi-format decoder, and can also decode
 * an image picked from the gallery. Each decoded text goes to the listener set by
 * setAnalyzeListener; with no listener, scanning resumes at once. The listener must call
 * continueScanQrCode to resume after a hit, because the base class pauses scanning before each
 * delivery. Gallery decoding runs on a single background thread and reports back on the UI thread.
 */
package com.melberix.cvscan.fragment

import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.melberix.CvScan.databinding.FragmentBaseScanBinding
import com.melberix.cvscan.analyze.AnalyzeResult
import com.melberix.cvscan.analyze.Analyzer
import com.melberix.cvscan.analyze.MultiFormatAnalyzer
import com.melberix.cvscan.decode.DecodeConfig
import com.melberix.cvscan.util.CodeUtils
import com.melberix.cvscan.util.PointUtils
import com.google.zxing.Result
import java.util.concurrent.Executors

open class BorderScanFragment : BaseScanFragment<Result>() {

    private var binding: FragmentBaseScanBinding? = null
    private var showPoint = false
    private var showAlbum = false
    private val executor by lazy { Executors.newSingleThreadExecutor() }
    private var listener: ((String) -> Unit)? = null
    private var albumClickListener: (() -> Unit)? = null
    private var launcher: ActivityResultLauncher<String>? = null

    fun setAnalyzeListener(callback: (String) -> Unit) {
        this.listener = callback
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        if (showPoint) {
            displayResultPoint(result)
        }
        // invoke returns Unit when a listener exists, so the elvis branch runs only when the
        // listener is null.
        listener?.invoke(result.result.text) ?: continueScan()
    }

    fun continueScanQrCode() {
        continueScan()
    }

    fun setAlbumClickListener(callback: () -> Unit) {
        this.albumClickListener = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because activity-result launchers must be registered before the
        // fragment is started; startPhotoCode relies on it.
        launcher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { parsePhoto(it) } }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBaseScanBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a visibility set through albumVisiblity before the view existed.
        binding?.ctvAlbum?.visibility = if (showAlbum) View.VISIBLE else View.GONE
        binding?.ctvAlbum?.click { albumClickListener?.invoke() }
    }

    fun startPhotoCode() {
        launcher?.launch("image/*")
    }

    private fun parsePhoto(uri: Uri) {
        try {
            // The bitmap is loaded on the calling thread and load errors are caught here; only
            // decoding moves to the executor.
            val bitmap = MediaStore.Images.Media.getBitmap(context?.contentResolver, uri)
            asyncThread {
                val code = CodeUtils.parseCode(bitmap)
                activity?.runOnUiThread {
                    // Pausing live scanning first keeps a camera result from being delivered
                    // alongside the photo result; an empty decode just resumes.
                    setContinueScanStatus(false)
                    if (code.isNullOrEmpty()) {
                        continueScan()
                    } else {
                        listener?.invoke(code) ?: continueScan()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun albumVisiblity(showAlbum: Boolean) {
        // The flag is kept so onViewCreated can apply it if the binding does not exist yet.
        this.showAlbum = showAlbum
        binding?.ctvAlbum?.visibility = if (showAlbum) View.VISIBLE else View.GONE
    }

    override fun analyzer(): Analyzer<Result> {
        return MultiFormatAnalyzer(DecodeConfig().apply { isFullAreaScan = true })
    }

    private fun displayResultPoint(result: AnalyzeResult<Result>) {
        val srcW = result.bitmapWidth
        val srcH = result.bitmapHeight
        val rp = result.result.resultPoints
        rp.size.let {
            if (it > 0) {
                // The marker is the mean of all result points, e.g. (100,200) and (300,400) give
                // (200,300), then mapped from bitmap size to viewfinder size.
                var centerX = 0f
                var centerY = 0f
                rp.forEach { point ->
                    centerX += point.x
                    centerY += point.y
                }
                centerX /= it.toFloat()
                centerY /= it.toFloat()

                val p: Point? = binding?.viewfinder?.let { viewfinder ->
                    PointUtils.transform(
                        centerX.toInt(),
                        centerY.toInt(),
                        srcW,
                        srcH,
                        viewfinder.width,
                        viewfinder.height
                    )
                }
                binding?.viewfinder?.showResultPoints(listOf(p))
            }
        }
    }

    private fun asyncThread(runnable: Runnable) {
        executor.execute(runnable)
    }

    override fun onDestroy() {
        binding = null
        listener = null
        albumClickListener = null
        launcher = null
        // shutdownNow discards queued gallery decodes and interrupts a running one.
        executor.shutdownNow()
        super.onDestroy()
    }
}
