/*
 * Hosts a camera preview behind the fragment's own layout and feeds each analysis frame to a
 * subclass-supplied analyzer. Results are posted from the analyzer's thread into a LiveData, whose
 * observer hands them to handleAnalyzeResult on the main thread. Delivery is gated: once one
 * result is passed to onScanResultCallback, scanning pauses until continueScan is called, so later
 * frames are dropped.
 */
package com.melberix.cvscan.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageProxy
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import cn.melberix.cvcamerax.CvCameraxView
import cn.melberix.cvcamerax.Error
import cn.melberix.cvcamerax.ICameraxImageControl
import cn.melberix.cvcamerax.OnImageTakeListener
import com.melberix.cvscan.analyze.AnalyzeResult
import com.melberix.cvscan.analyze.Analyzer

abstract class BaseScanFragment<T> : Fragment() {

    private var cvCamerax: CvCameraxView? = null
    private var control: ICameraxImageControl? = null
    private var mResultLiveData: MutableLiveData<AnalyzeResult<T>>? = null
    /**
     * Re-entrancy guard so that a result arriving while onScanResultCallback runs is not delivered
     * a second time.
     */
    @Volatile private var isAnalyzeResult = false
    /**
     * Created on the first analyzed frame, so analyzer() runs once per fragment instance.
     */
    private val lazyAnalyzer by lazy { analyzer() }
    @Volatile private var isContinue = true

    fun continueScan() {
        setContinueScanStatus(true)
    }

    @Synchronized
    private fun handleAnalyzeResult(result: AnalyzeResult<T>) {
        if (!isAnalyzeResult && isContinue) {
            isAnalyzeResult = true
            // Pausing before the callback lets the subclass resume by calling continueScan from
            // inside it; any result arriving in the meantime is discarded.
            setContinueScanStatus(false)
            onScanResultCallback(result)
            isAnalyzeResult = false
        }
    }

    @Synchronized
    protected fun setContinueScanStatus(isContinue: Boolean) {
        this.isContinue = isContinue
    }

    abstract fun analyzer(): Analyzer<T>
    abstract fun onScanResultCallback(result: AnalyzeResult<T>)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as? ViewGroup)?.let {
            // 在布局最底层加入相机预览
            cvCamerax = context?.let { it1 -> CvCameraxView(it1) }
                ?.apply { setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
            it.addView(cvCamerax, 0)
        }
        val data = MutableLiveData<AnalyzeResult<T>>()
        mResultLiveData = data
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed; null
        // values, which are posted on analysis failure, are ignored.
        data.observe(viewLifecycleOwner, {
            when {
                it != null -> {
                    handleAnalyzeResult(it)
                }
            }
        })
        cvCamerax?.bindLifecycle(this)
        control = cvCamerax?.getCameraxImageControl()
        control?.setImageTakeListener(object : OnImageTakeListener {
            override fun takeImageAnalyzeProxy(image: ImageProxy) {
                //解析图片
                lazyAnalyzer.analyze(image, object : Analyzer.OnAnalyzeListener {
                    override fun onSuccess(result: AnalyzeResult<*>) {
                        // postValue keeps only the latest pending value, so results produced
                        // faster than the main thread drains them are coalesced.
                        mResultLiveData?.postValue(result as AnalyzeResult<T>)
                    }

                    override fun onFailure(e: Exception?) {
                        mResultLiveData?.postValue(null)
                    }
                })
            }

            override fun takeSuccess(uri: Uri) {}

            override fun takeError(error: Error) {}
        })
        control?.startImageSurface()
    }
}
