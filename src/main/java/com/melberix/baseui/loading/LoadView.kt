/*
 * Shows one of several full-size state pages (loading, empty, error, network error) as the only
 * child of this ConstraintLayout. Layout ids come from XML attributes with library defaults, and
 * each page is inflated once at construction and reused on every switch. Each show method makes
 * the container visible and returns early if that state is already current. Otherwise it clears
 * the children, adds the page, and sets message text, a reload callback or the loading animation.
 * currentStatus is the shared state that lets repeated calls skip the rebuild.
 */
package com.melberix.baseui.loading

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.collection.SparseArrayCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.melberix.baseui.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

//上下文的加载组件
class LoadView @SuppressLint("CustomViewStyleable") @JvmOverloads constructor(
    mContext: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {
    var emptyLayoutId = 0 //空的layoutId

    var errorLayoutId = 0 //异常的layoutId

    var loadingLayoutId = 0 //加载动画的layoutId

    var netErrorLayoutId = 0

    var contactLayoutId = 0

    var views: SparseArrayCompat<View>? = null

    var emptyView :View? = null
    var errorView :View? = null
    var loadingView :View? = null
    var netErrorView:View? = null
    var contactView :View? = null

    val statusLoading = 0
    val statusEmpty = 1
    val statusError = 2
    val statusNetError = 3
    /**
     * -1 matches none of the status constants, so the first show call of any kind always builds
     * its page.
     */
    var currentStatus = -1

    init {
         val ta =
            mContext.obtainStyledAttributes(attrs, R.styleable.BaseUILoadView)
        emptyLayoutId = ta.getResourceId(R.styleable.BaseUILoadView_base_ui_empty_layout_id,
            R.layout.base_ui_load_empty_layout)
        errorLayoutId = ta.getResourceId(R.styleable.BaseUILoadView_base_ui_error_layout_id,
            R.layout.base_ui_load_error_layout)
        loadingLayoutId = ta.getResourceId(R.styleable.BaseUILoadView_base_ui_loading_layout_id,
            R.layout.base_zc_ui_layout_loading)
        netErrorLayoutId = ta.getResourceId(R.styleable.BaseUILoadView_base_ui_network_error_layout_id,
            R.layout.base_ui_load_net_error_layout)
        // All four ids are copied out before recycling, and init reads only those copied ids.
        ta.recycle()
        init(mContext)
    }

    private fun init(mContext: Context) {
        val inflater = LayoutInflater.from(mContext)
        if (emptyLayoutId != 0) {
            // Inflating with this as parent but attachToRoot false gives the page layout params
            // for this container without adding it; the show methods add it when needed.
            emptyView = inflater.inflate(emptyLayoutId, this, false)
        }
        if (errorLayoutId != 0) {
            errorView = inflater.inflate(errorLayoutId, this, false)
        }
        if (loadingLayoutId != 0) {
            loadingView = inflater.inflate(loadingLayoutId, this, false)
        }
        if (netErrorLayoutId != 0) {
            netErrorView = inflater.inflate(netErrorLayoutId, this, false)
        }
        if (contactLayoutId != 0) {
            contactView = inflater.inflate(contactLayoutId, this, false)
        }
        views = SparseArrayCompat()
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.cardview_light_background))
    }

    //显示空页面
    fun showEmpty(message: String? = null, function: (() -> Unit)? = null) {
        show()
        // show() runs before this check, so a hidden view becomes visible again even when the
        // status is unchanged. On such a repeated call the earlier message and reload callback
        // stay as they were.
        if (currentStatus == statusEmpty) return
        currentStatus = statusEmpty
        // Clearing first detaches the previous page, so only one state page is a child at any
        // time.
        removeAllViews()
        emptyView?.let { addView(it) }
        // A null message leaves the tips text as it was, including text set by an earlier call.
        message?.let { emptyView?.findViewById<TextView>(R.id.load_tips)?.text = it }
        emptyView?.findViewById<TextView>(R.id.reload)?.setOnClickListener { view ->
            function?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    //显示失败页面
    fun showError(message: String? = null, function: (() -> Unit)? = null) {
        show()
        if (currentStatus == statusError) return
        currentStatus = statusError
        removeAllViews()
        errorView?.let { addView(it) }
        message?.let { errorView?.findViewById<TextView>(R.id.load_tips)?.text = it }
        errorView?.findViewById<TextView>(R.id.reload)?.setOnClickListener { view ->
            function?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    //显示加载中页面
    fun showLoading() {
        show()
        if (currentStatus == statusLoading) return
        currentStatus = statusLoading
        removeAllViews()
        loadingView?.let { addView(it) }
        loadingView?.findViewById<LottieAnimationView>(R.id.load)?.playAnimation()
    }

    //显示网络错误页面
    fun showNetError(function: (() -> Unit)?) {
        show()
        if (currentStatus == statusNetError) return
        currentStatus = statusNetError
        removeAllViews()
        netErrorView?.let { addView(it) }
        netErrorView?.findViewById<TextView>(R.id.reload)?.setOnClickListener { view ->
            function?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    fun hide() {
        // hide leaves currentStatus unchanged, so a later show call for the same state only makes
        // the view visible again without rebuilding it.
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }
}
