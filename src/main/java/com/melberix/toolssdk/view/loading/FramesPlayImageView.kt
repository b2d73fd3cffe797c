/*
 * Plays a frame animation by cycling through drawable ids read from a typed array resource,
 * posting one frame every 40 ms on a main-looper Handler. Call setData before startAnim, because
 * setData loads the ids and creates the Handler. startAnim cancels any pending frame and posts the
 * runnable, which shows the current frame, advances the index and posts itself again. The loop
 * wraps to frame 0 after the last frame and runs until stopAnim removes the callback. Detaching
 * from the window calls onDestroy, which stops the loop and drops both the Handler and the
 * runnable.
 */
package com.melberix.toolssdk.view.loading

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.melberix.toolssdk.utils.ExtLog

/**
 * 通过循环播放多张图片实现动画
 * Frame Animation View
 */
class FramesPlayImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs){
    /**
     * Stays null until setData runs, and until then postAnim and stopAnim do nothing.
     */
    private var mHandler: Handler? = null
    private var runnable: Runnable? = null
    /**last frame index**/
    private var finalIndex = 0
    /**current frames index**/
    private var currentIndex = 0
    private var allRes = IntArray(0)

    /**
     * 设置所有的图片资源，关键Api
     */
    fun setData(res: Int) {
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        val typedArray = context.resources.obtainTypedArray(res)
        // For a five-item array, finalIndex is 4 and allRes holds ids for indices 0 to 4.
        finalIndex = typedArray.length() - 1
        allRes = IntArray(typedArray.length())
        for (i in 0 until typedArray.length()) {
            allRes[i] = typedArray.getResourceId(i, 0)
        }
        typedArray.recycle()
    }

    private fun postAnim() {
        ExtLog.dLeak("FramesPlayImageView发送下一个动画")
        if (null != runnable && null != mHandler) {
            // A 40 ms delay gives about 25 frames per second.
            mHandler?.postDelayed(runnable!!, 40)
        }
    }

    /**
     * 启动逐帧动画，关键Api
     */
    fun startAnim() {
        // Removing the pending callback first keeps a repeated start from running two loops at
        // once.
        stopAnim()
        postAnim()
    }

    /**
     * 停止逐帧动画，关键Api
     */
    fun stopAnim() {
        ExtLog.dLeak("FramesPlayImageView停止动画")
        if (null != runnable && null != mHandler) {
            mHandler!!.removeCallbacks(runnable!!)
        }
    }

    init {
        runnable = object : Runnable {
            override fun run() {
                ExtLog.dLeak( "FramesPlayImageView执行动画")
                try {
                    // 以下代码的执行，是逐张展示所有的帧动画图片，以循环的方式
                    if (currentIndex > finalIndex) {
                        currentIndex = 0
                    }
                    setImageResource(allRes[currentIndex]) // 将img的图片的资源设置为每一帧动画
                } catch (e: Exception) {
                }
                // The index advances even if showing the frame threw, so one bad frame does not
                // stop the loop.
                currentIndex++
                postAnim()
            }
        }
    }

    override fun onDetachedFromWindow() {
        ExtLog.dLeak("触发FramesPlayImageView的onDetachedFromWindow")
        super.onDetachedFromWindow()
        onDestroy()
    }

    fun onDestroy() {
        ExtLog.dLeak("触发FramesPlayImageView的onDestroy")
        stopAnim()
        mHandler = null
        runnable = null
    }
}
