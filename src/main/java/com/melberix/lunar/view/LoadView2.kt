/*
 * A state container that inflates optional empty, error, loading, unlock and contact layouts,
 * named by XML attributes, as its children and switches which one is visible. Each show method
 * makes the container visible, hides the other state views and shows one. A layout id of 0 leaves
 * its view null, and every access to that view is skipped. A shared three-second CountDownTimer
 * disables the retry button found by showRetry and counts down on it; showEmpty, showError and
 * showLoading cancel it. getView caches findViewById results in views for the setVisible, setText
 * and setOnClickListener helpers.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.SparseArrayCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R

/**
 * 通用loadView, 包括空页面,网络错误,加载中
 */
open class LoadView2 : ConstraintLayout, View.OnClickListener {

    /**
     * Filled lazily by getView; until it exists, getView falls back to findViewById on each call.
     */
    var views: SparseArrayCompat<View?>? = null
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Set by showRetry; the timer callbacks update this button, so before showRetry runs they
     * change nothing.
     */
    private var btnRefresh: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * Property initializers run before this body, so the ids read here are not reset to 0 by the
     * declarations at the bottom of the class.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, com.melberix.lunar.R.styleable.LoadView2)
        // A missing attribute yields 0, which init treats as no layout for that state.
        emptyLayoutId = array.getResourceId(com.melberix.lunar.R.styleable.LoadView2_emptyLayout, 0)
        errorLayoutId = array.getResourceId(com.melberix.lunar.R.styleable.LoadView2_errorLayout, 0)
        loadingLayoutId = array.getResourceId(com.melberix.lunar.R.styleable.LoadView2_loadingLayout, 0)
        unlockLayoutId = array.getResourceId(com.melberix.lunar.R.styleable.LoadView2_unlockLayout, 0)
        contactLayoutId = array.getResourceId(com.melberix.lunar.R.styleable.LoadView2_contactLayout, 0)
        array.recycle()
        init(context)
    }


    /**
     * Inflating with attachToRoot false and then calling addView gives each state view layout
     * params generated by this ConstraintLayout.
     */
    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        //空页面的视图
        if (emptyLayoutId != 0) {
            emptyView = inflater.inflate(emptyLayoutId, this, false)
            addView(emptyView)
        }
        //出错的视图
        if (errorLayoutId != 0) {
            errorView = inflater.inflate(errorLayoutId, this, false)
            addView(errorView)
        }
        //加载中的视图
        if (loadingLayoutId != 0) {
            loadingView = inflater.inflate(loadingLayoutId, this, false)
            addView(loadingView)
        }
        // 未解锁视图
        if (unlockLayoutId != 0) {
            unlockView = inflater.inflate(unlockLayoutId, this, false)
            addView(unlockView)
        }
        if (contactLayoutId != 0) {
            contactView = inflater.inflate(contactLayoutId, this, false)
            addView(contactView)
        }
        views = SparseArrayCompat()
        setOnClickListener(this, *IntArray(0))
        // The timer is built once here and only started by showRetry.
        initTimer()
    }

    /**
     * Searches this whole subtree, so ids inside any state view are found; a null result is stored
     * but still triggers a fresh search on the next call.
     */
    fun <T : View?> getView(viewId: Int): T {
        var view = views?.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            views?.put(viewId, view)
        }
        return view as T
    }

    /**
     * showBack toggles the back icon inside the empty layout, if that layout has one.
     */
    fun showEmpty(showBack: Boolean = true) {
        show()
        errorView?.visibility = GONE
        mCountDownTimer?.cancel()
        loadingView?.visibility = GONE
        unlockView?.visibility = GONE
        emptyView?.visibility = VISIBLE
        contactView?.visibility = GONE
        emptyView?.findViewById<ImageView?>(R.id.ivBack)?.visibility = if (showBack) VISIBLE else GONE
    }

    fun showError(
            showBack: Boolean = false,
            onBack: (() -> Unit)? = null,
    ) {
        show()
        loadingView?.visibility = GONE
        emptyView?.visibility = GONE
        unlockView?.visibility = GONE
        errorView?.visibility = VISIBLE
        contactView?.visibility = GONE
        // Cancelling alone would leave a countdown label, so onFinish is called directly to
        // restore the retry text and re-enable a button left by an earlier showRetry.
        mCountDownTimer?.cancel()
        mCountDownTimer?.onFinish()
        errorView?.findViewById<TextView>(R.id.tvTips)?.text = string(R.string.load_service_error)
        errorView?.findViewById<ImageView>(R.id.ivCover)?.load(R.drawable.net_error_cover)
        if (showBack) {
            errorView?.findViewById<ImageView>(R.id.ivBack)?.apply {
                visibility = VISIBLE
                // The listener is replaced on every call, so only the latest onBack runs.
                setOnClickListener {
                    onBack?.invoke()
                }
            }
        } else {
            errorView?.findViewById<ImageView>(R.id.ivBack)?.visibility = GONE
        }
    }

    fun showRetry(
            showBack: Boolean = false,
    ) {
        show()
        loadingView?.visibility = GONE
        emptyView?.visibility = GONE
        unlockView?.visibility = GONE
        errorView?.visibility = VISIBLE
        contactView?.visibility = GONE
        // Unlike showError, this fills ftv_hint and leaves tvTips and the cover image as they
        // were.
        errorView?.findViewById<FontTextView?>(R.id.ftv_hint)?.text = string(R.string.check_tips)
        btnRefresh = errorView?.findViewById(R.id.ftv_action)
        // Starts the countdown that keeps the refresh button disabled until onFinish enables it.
        mCountDownTimer?.start()
        if (showBack) {
            errorView?.findViewById<ImageView?>(R.id.ivBack)?.visibility = VISIBLE
        } else {
            errorView?.findViewById<ImageView?>(R.id.ivBack)?.visibility = GONE
        }
    }

    fun showLoading() {
        show()
        errorView?.visibility = GONE
        mCountDownTimer?.cancel()
        emptyView?.visibility = GONE
        unlockView?.visibility = GONE
        loadingView?.visibility = VISIBLE
        (loadingView?.findViewById<ImageView>(R.id.lav_load)?.drawable as? AnimationDrawable)?.start()
        contactView?.visibility = GONE
    }

    /**
     * Hides the whole container and stops the loading animation; the child visibilities stay as
     * the last show call set them.
     */
    fun hide() {
        val drawable: AnimationDrawable? = loadingView?.findViewById<ImageView>(R.id.lav_load)?.drawable as? AnimationDrawable
        drawable?.stop()
        visibility = GONE
    }

    private fun show() {
        visibility = VISIBLE
    }

    fun setVisible(viewId: Int, visible: Boolean) {
        getView<View>(viewId).visibility = if (visible) VISIBLE else GONE
    }

    fun setOnClickListener(onClickListener: OnClickListener, vararg viewId: Int) {
        for (id in viewId) {
            getView<View>(id).setOnClickListener(onClickListener)
        }
    }

    fun setText(viewId: Int, text: String) {
        getView<TextView>(viewId).text = text
    }

    fun setText(viewId: Int, textRes: Int) {
        // T is inferred as TextView? here, so a missing id yields null and is skipped.
        val view: TextView? = getView(viewId)
        if (view != null) {
            view.setText(textRes)
        }
    }

    override fun onClick(v: View?) {
    }

    private fun initTimer() {
        // Runs three seconds with a one-second interval, and each tick shows the seconds left
        // rounded up, e.g. 2999 ms gives 2999 / 1000 + 1 = 3.
        mCountDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnRefresh?.text = String.format(string(R.string.error_retry_tips), millisUntilFinished / 1000 + 1)
                btnRefresh?.isEnabled = false
            }

            override fun onFinish() {
                btnRefresh?.text = string(R.string.retry)
                btnRefresh?.isEnabled = true
            }
        }
    }

    /**
     * Layout ids read from the LoadView2 styleable, where 0 means the state has no view.
     */
    var emptyLayoutId = 0
    var errorLayoutId = 0
    var loadingLayoutId = 0
    var unlockLayoutId = 0
    var contactLayoutId = 0
    /**
     * Children inflated from those ids, or null when the id is 0.
     */
    var emptyView: View? = null
    var errorView: View? = null
    var loadingView: View? = null
    var unlockView: View? = null
    var contactView: View? = null
}
