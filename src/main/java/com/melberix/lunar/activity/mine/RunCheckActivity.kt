/*
 * Shows the run-check screen: a list backed by RunCheckViewModel, a share button that sends a
 * snapshot of the clBg view as an image to a WeChat chat, and a one-off DNS/IP report to CMLog.
 * initData binds the view model, calls load, attaches RunCheckAdapter to mViewModel.data, sets up
 * the buttons and starts the report. Each onResume refreshes the list and schedules hiding the
 * navigation bar one second later on the main-thread handler. onPause clears that handler so a
 * pending hide never runs while the screen is in the background.
 */
package com.melberix.lunar.activity.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.cmlog.CMLog
import com.melberix.lunar.adapter.RunCheckAdapter
import com.melberix.lunar.base.BaseActivity
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.RunCheckDataBinding
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.viewmodel.mine.RunCheckViewModel
import com.melberix.lunarb2c.R
import com.melberix.share.ShareUtil
import com.melberix.utils.util.CuSecurityUtil
import com.prinetia.xzz.http.RetrofitManager
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class RunCheckActivity : BaseActivity<RunCheckDataBinding, RunCheckViewModel>() {

    companion object {
        private val TAG = RunCheckActivity::class.java.simpleName

        fun startActivity(ctx: Context) {
            ctx.startActivity(Intent(ctx, RunCheckActivity::class.java))
        }
    }

    private var mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Created on first use, which happens on the first share tap.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID")
    }
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun createViewModel(): RunCheckViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(RunCheckViewModel::class.java)
    }

    override fun contentViewId(): Int = R.layout.activity_run_check
    private val service: CommonService by lazy {
        RetrofitManager.get()
            .create(CommonService::class.java)
    }

    private val shareUtil: ShareUtil by lazy {
        ShareUtil(this)
    }

    override fun initData() {
        super.initData()
        mDataBinding.setVm(mViewModel)
        mViewModel.load()
        mDataBinding.rvRunCheck.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            // The adapter is handed the view model's data object itself, so the
            // notifyDataSetChanged call in onResume redraws whatever that object holds at that
            // moment.
            mAdapter = RunCheckAdapter(mViewModel.data)
            rv.adapter = mAdapter
        }

        // The colour is picked only once, here; a null haveWechat counts as false and gives the
        // grey colour.
        mDataBinding.btnShare.shapeBuilder?.setShapeSolidColor(
            Color.parseColor(
                if (mViewModel.haveWechat.get() == true) "#FFCB29"
                else "#EBEBEB"
            )
        )?.into(mDataBinding.btnShare)
        mDataBinding.btnShare.setOnClickListener {
            shareWeChat()
        }
        mDataBinding.ivBack.click {
            finish()
        }
        reportDnsCheckResult()
    }

    private fun loadBitmapFromViewByCanvas(): Bitmap {
        val clBg = mDataBinding.clBg
        // Needs clBg to be laid out, because createBitmap throws on zero width or height. RGB_565
        // uses 2 bytes per pixel, so a 1080×1920 view takes 1080×1920×2 = 4,147,200 bytes.
        val bitmap = Bitmap.createBitmap(clBg.width, clBg.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        clBg.draw(canvas)
        return bitmap
    }

    private fun shareWeChat() {
        //创建多媒体对象，图片、音乐、视频等等
        val imgObj: WXImageObject = WXImageObject(loadBitmapFromViewByCanvas())
        //创建消息对象
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        //创建请求对象
        val req = SendMessageToWX.Req()
        // A millisecond timestamp string, so each request gets its own transaction value.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        //分享到好友对话
        req.scene = SendMessageToWX.Req.WXSceneSession
        //发送请求
        wxApi.sendReq(req)
    }

    private fun hideNavigationBar() {
        // Runs after a 1000 ms delay on the main looper; onPause cancels it if the screen is left
        // before then.
        handler.postDelayed({
            val bar = ImmersionBar.with(this)
            if (hasNavigationBar) {
                bar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            }
            bar.init()
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row, since the data may have changed while the screen was paused.
        mAdapter?.notifyDataSetChanged()
        hideNavigationBar()
    }

    override fun onPause() {
        super.onPause()
        // A null token removes all pending callbacks and messages on this handler, including the
        // delayed bar hide.
        handler.removeCallbacksAndMessages(null)
    }

    private fun reportDnsCheckResult() {
        // The callback's result is logged under the index "DnsCheckResult".
        CuSecurityUtil.getIPAndDNSIInfo { result ->
            CMLog.createCustomLog().addIndex("DnsCheckResult", result).commitLog("网易DNS检测结果")
        }
    }

}
