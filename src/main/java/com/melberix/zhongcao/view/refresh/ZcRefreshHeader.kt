/*
 * Provides a pull-to-refresh header for the scwang refresh layout, showing an icon and a hint
 * text. The constructor inflates the layout, finds both views and builds one endless rotation
 * animator. After that, onStateChanged drives every change: pulling and releasing set the icon and
 * hint, the released state starts the spin, and the finish state stops it and shows a success
 * icon. onFinish tells the layout how long to hold that finished look.
 */
package com.melberix.zhongcao.view.refresh

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.melberix.zhongcao.R
import com.melberix.zhongcao.helper.Platform
import com.melberix.zhongcao.helper.ZcHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class ZcRefreshHeader : SimpleComponent {

    private var tv_refresh_header : TextView? = null
    private var iv_refresh_header : ImageView? = null
    private var animation: ObjectAnimator? = null


    /**
     * Delegates with a default style attribute of 0, so all setup lives in the three-argument
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    /**
     * The rotation property is named by a string and reached by reflection at runtime, which lint
     * cannot check against the view.
     */
    @SuppressLint("ObjectAnimatorBinding")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int ) : super(context, attrs, defStyleAttr) {
        inflate(context,R.layout.zc_header,this)
        tv_refresh_header = findViewById(R.id.tv_refresh_header)
        iv_refresh_header = findViewById(R.id.iv_refresh_header)
        // Turns the icon a full 360 degrees every 600 ms, forever. The linear interpolator keeps
        // the speed even, so each restart from 0 shows no hitch.
        animation = ObjectAnimator.ofFloat(iv_refresh_header,"rotation",0f,360f).apply {
            duration = 600
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Hides the hint once the spin starts, so only the turning icon shows. The
                    // next pull or release state makes the hint visible again.
                    tv_refresh_header?.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

            })
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The layout waits this many milliseconds, 500 here, before collapsing, so the success
        // icon stays on screen briefly.
        return 500
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        super.onStateChanged(refreshLayout, oldState, newState)
        when(newState) {
            RefreshState.PullDownToRefresh -> {
                //下拉刷新
                when (ZcHelper.platform) {
                    Platform.MelbeRix -> {
                        iv_refresh_header?.setImageResource(R.mipmap.zc_refresh_header_melberix)
                    }
                    Platform.LunarB2c -> {
                        iv_refresh_header?.setImageResource(R.mipmap.zc_refresh_header)
                    }
                }
                tv_refresh_header?.let {
                    it.visibility = View.VISIBLE
                    it.text = "下拉刷新"
                }
            }

            RefreshState.ReleaseToRefresh-> {
                //松开刷新
                tv_refresh_header?.let {
                    it.visibility = View.VISIBLE
                    it.text = "松开刷新"
                }
            }

            RefreshState.RefreshReleased -> {
                //正在刷新
                animation?.start()
            }

            RefreshState.RefreshFinish-> {
                // Cancelling leaves the icon at whatever angle it reached, so the rotation is set
                // back to 0 by hand.
                animation?.cancel()
                iv_refresh_header?.let {
                    it.rotation = 0f
                    it.setImageResource(R.mipmap.zc_refresh_header_success)
                }


            }
            else -> {}
        }
    }
}
