/*
 * Shows the signed-in user's bound devices and remaining unbind quota, or a not-logged-in panel
 * otherwise. initData checks the network and login state, installs a fresh adapter and calls load,
 * which shows the spinner and runs initDeviceData. That method first fetches the quota, which
 * fills the counters and tip labels, and then fetches the device list, which fills the adapter and
 * hides the spinner. A failed request or a null list shows the empty state with its back icon
 * hidden. A LoginEvent, delivered on the main thread, either removes the panel and reruns initData
 * or shows the panel again.
 */
package com.melberix.lunar.activity.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.BindDeviceListVO

import com.melberix.lunarb2c.R
import com.melberix.lunar.goLogin
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.adapter.DeviceRecycleViewAdapter
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LoadView2

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceManageActivity : BaseActivity2() {

    private var adapter: DeviceRecycleViewAdapter? = null
    /**
     * Quota counters are set only in the bind-status callback of initDeviceData and stay 0 until
     * it runs.
     */
    private var maxBindNums: Int = 0
    private var maxUnBindNums: Int = 0
    private var surplusBindNums: Int = 0
    private var surplusUnBindNums: Int = 0
    /**
     * initData passes this value to each new adapter, and initRecy recomputes it from
     * surplusUnBindNums.
     */
    private var removable: Boolean = true
    private val tvDeviceExistNum by lazy { findViewById<FontTextView>(R.id.tv_device_exist_num) }
    private val tvDeviceRestNum by lazy { findViewById<FontTextView>(R.id.tv_device_rest_num) }
    private val ryDevices by lazy { findViewById<RecyclerView>(R.id.ry_devices) }
    private val loadView by lazy { findViewById<LoadView2>(R.id.device_load) }
    private val container by lazy { findViewById<ConstraintLayout>(R.id.device_manager_container) }

    /**
     * Inflated once and reused, so showNotLogin and onHandleLogin can check whether this same
     * instance is already attached to container.
     */
    private val loginErrorView by lazy {
        View.inflate(this, R.layout.view_status_not_login_course, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleLogin(message: LoginEvent) {
        if (MelbeRixAccount.isLogin()) {
            // indexOfChild returns -1 when the panel is not attached, so it is removed only if
            // showNotLogin added it.
            if (container.indexOfChild(loginErrorView) != -1) {
                container.removeView(loginErrorView)
            }
            initData()
        } else {
            showNotLogin()
        }
    }

    override fun viewName(): String = getString(R.string.device_manage)

    override fun contentViewId(): Int = R.layout.activity_device_manage

    override fun darkStatus(): Boolean = true

    override fun initData() {
        // When offline, the error state's action button retries initData, and the method returns
        // before any adapter is created.
        if (!NetUtils.isNetworkAvailable(this)) {
            toastError("无网络连接")
            loadView.showError(true)
            loadView.errorView?.findViewById<FontTextView>(R.id.ftv_action)?.run {
                setOnClickListener {
                    loadView.showLoading()
                    initData()
                }
            }
            return
        }
        // A new adapter is built on every call, so a retry starts from an empty list until the
        // list request returns.
        adapter = DeviceRecycleViewAdapter(this, removable, null)
        ryDevices.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ryDevices.adapter = adapter

        if (MelbeRixAccount.isLogin()) {
            loadView.findViewById<FontTextView>(com.melberix.lunar.R.id.ftv_action).setOnClickListener {
                load()
                loadView.hide()
            }
            load()
        } else {
            loadView.hide()
            showNotLogin()
        }
    }


    /**
     * Decrements the remaining unbind count before showing it, so 3 becomes 2. At 0 the adapter's
     * removable becomes false; inside apply this sets the adapter's property, not this activity's
     * field.
     */
    fun updateUI() {
        tvDeviceRestNum.text = (--surplusUnBindNums).toString()
        adapter?.apply {
            removable = surplusUnBindNums != 0
        }
    }

    fun load() {
        loadView.showLoading()
        initDeviceData()
    }

    /**
     * 初始数据
     */
    private fun initTips() {
        ryDevices.visibility = View.VISIBLE
        findViewById<LinearLayout>(com.melberix.lunar.R.id.tips_container).visibility = View.VISIBLE
        // Shows maxBindNums as the existing figure and surplusUnBindNums as the remaining figure.
        tvDeviceExistNum.text = (maxBindNums).toString()
        tvDeviceRestNum.text = (surplusUnBindNums).toString()
    }

    /**
     * 设置recyclerView
     */
    private fun initRecy(it: BindDeviceListVO) {
        // Items stay removable while any unbinds remain; a surplusUnBindNums of 0 makes them
        // non-removable.
        removable = surplusUnBindNums != 0
        adapter?.data = it
        adapter?.removable = removable
        adapter?.notifyDataSetChanged()
    }

    /**
     * 初始化设备数据
     */
    private fun initDeviceData() {
        MelbeRixAccount.findUserBindDeviceStatus({
            // Missing fields fall back to 5, 5, 4 and 5, and a null response uses all four
            // defaults.
            maxBindNums = it?.maxBindNums ?: 5
            maxUnBindNums = it?.maxUnBindNums ?: 5
            surplusBindNums = it?.surplusBindNums ?: 4
            surplusUnBindNums = it?.surplusUnBindNums ?: 5
            initTips()
            // The list request starts only after the quota succeeds, so the tips are filled before
            // the list appears.
            MelbeRixAccount.findAccountAppLoginDeviceList(
                1,
                { list ->
                    if (list != null) {
                        // Reports the list total and the remaining unbind count as strings.
                        CmHelper.devicePageExposure(
                            this,
                            list.total.toString(),
                            surplusUnBindNums.toString(),
                        )
                        initRecy(list)
                        loadView.hide()
                    } else {
                        loadView.showEmpty(false)
                        loadView.emptyView?.findViewById<ImageView>(R.id.ivBack)
                            ?.gone()
                    }
                },
                { _, _ ->
                    loadView.showEmpty(false)
                    loadView.emptyView?.findViewById<ImageView>(R.id.ivBack)?.gone()
                },
            )
        },
            { _, _ ->
                loadView.showEmpty(false)
                loadView.emptyView?.findViewById<ImageView>(R.id.ivBack)?.gone()
            })
    }

    fun showNotLogin() {
        //对未登录视图的控件做定制化修改
        val desView = loginErrorView.findViewById<TextView>(R.id.tv_des)
        val loginButton = loginErrorView.findViewById<TextView>(R.id.btnLogin)
        val guideBg = loginErrorView.findViewById<View>(R.id.iv_login_guide_v2_bg)
        val adBg = loginErrorView.findViewById<View>(R.id.iv_course_float_ad)
        guideBg.visibility = View.GONE
        adBg.visibility = View.GONE
        desView.text = getString(R.string.login_2_see_device)
        loginButton.text = getString(R.string.course_login)
        loginButton.setOnClickListener { goLogin(this@DeviceManageActivity) }
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT,
        )
        // A height of 0 with top and bottom constraints stretches the panel from below the title
        // to the container's bottom.
        params.height = 0
        params.topToBottom = R.id.device_title
        params.bottomToBottom = R.id.device_manager_container
        loginErrorView.layoutParams = params
        ryDevices.visibility = View.GONE
        // This guard keeps repeated logged-out events from adding the same view twice, which would
        // throw because it already has a parent.
        if (container.indexOfChild(loginErrorView) == -1) {
            container.addView(loginErrorView)
        }
    }

    companion object {
        fun launch(ctx: Context) {
            ctx.startActivity(Intent(ctx, DeviceManageActivity::class.java))
        }
    }
}
