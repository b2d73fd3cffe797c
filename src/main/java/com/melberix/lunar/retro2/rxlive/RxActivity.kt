/*
 * Base activity that publishes each lifecycle callback into a BehaviorSubject for bindRxLifeCycle,
 * sets up immersive status and navigation bars, and overlays an eye-protection tint. onCreate
 * applies the bar setup and reapplies it whenever the system UI leaves fullscreen. On every
 * resume, onResume attaches the overlay once and tints or clears it from a stored preference.
 * Events on the way up are emitted after super, and events on the way down before it.
 */
package com.melberix.lunar.retro2.rxlive

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.prinetia.xzz.utils.SPUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gyf.immersionbar.ktx.showStatusBar
import io.reactivex.subjects.BehaviorSubject

open class RxActivity : AppCompatActivity(){

    //subject是一个data
    private val mSubject = BehaviorSubject.create<ActivityLiveEvent>()

    /**
     * Created lazily once per activity and reused on every resume.
     */
    protected val epView : FrameLayout by lazy { FrameLayout(this) }


    /**
     * Returning false skips both the bar setup and the visibility listener in onCreate.
     */
    protected open fun needHandleFullScreen():Boolean = true


    private fun fullScreen() {
        //初始化
        val immersionBar = ImmersionBar.with(this)
        // Shows the status bar with the font shade chosen by darkStatus, or hides it.
        if(needShowStatus()){
            showStatusBar()
            immersionBar.statusBarDarkFont(darkStatus())
        }else{
            this.hideStatusBar()
        }
        // The navigation bar is hidden whenever the device has one.
        if(hasNavigationBar){
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }
        immersionBar.init()
    }

    protected open fun needShowStatus(): Boolean {
        return true
    }

    open protected fun darkStatus(): Boolean {
        return false
    }

    /**
     * 监听生命周期存在的位置
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(needHandleFullScreen()){
            fullScreen()
        }
        mSubject.onNext(ActivityLiveEvent.CREATE)

        if(needHandleFullScreen()){
            // Whenever the reported flags lack SYSTEM_UI_FLAG_FULLSCREEN, the whole bar setup is
            // run again.
            window?.decorView?.setOnSystemUiVisibilityChangeListener {flag->
                if ((flag and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    fullScreen() //重新隐藏

                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mSubject.onNext(ActivityLiveEvent.START)

    }

    override fun onRestart() {
        super.onRestart()
        mSubject.onNext(ActivityLiveEvent.RESTART)
    }

    override fun onResume() {
        super.onResume()
        // Called on each resume, so the preference is checked each time the activity returns to
        // the foreground.
        initEyeProtectView()
        // The setting defaults to off when the preference has never been written.
        if (SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("isEyeProtectMode", false)) {
            openEpMode()
        } else {
            closeEpMode()
        }
        mSubject.onNext(ActivityLiveEvent.RESUME)
    }

    override fun onPause() {
        // Emitting before super lets streams bound to PAUSE end while the activity is still in its
        // current state.
        mSubject.onNext(ActivityLiveEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        mSubject.onNext(ActivityLiveEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        // DESTORY is the event that the default binding below stops on.
        mSubject.onNext(ActivityLiveEvent.DESTORY)
        super.onDestroy()
    }
    /**
     * 绑定生命周期，在DESTORY时结束订阅
     */
    fun <T> bindRxLifeCycle(): LiveScheduler<T,ActivityLiveEvent> {
        // Each call builds a new transformer, but all of them share this activity's single
        // subject.
        return LiveScheduler(mSubject,ActivityLiveEvent.DESTORY)
    }

    private fun initEyeProtectView() {
        val rootView = findViewById<ViewGroup>(android.R.id.content)
        epView.setBackgroundColor(Color.TRANSPARENT)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = (
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // The parent check ensures the overlay is added only once, as the last child of the
        // content view, so it draws on top of the content.
        if (epView.parent == null) {
            rootView.addView(epView, layoutParams)
        }
    }

    private fun getFilterColor(): Int {
        // Alpha 20 out of 255, roughly 8% opacity, gives a faint amber wash.
        return Color.argb(20, 255, 206, 0)
    }

    protected fun openEpMode() {
        epView.setBackgroundColor(getFilterColor())
        // Only the background color changes, so the overlay stays attached in both modes.
        epView.requestLayout()
    }

    protected fun closeEpMode() {
        epView.setBackgroundColor(Color.TRANSPARENT)
        epView.requestLayout()
    }

    companion object
}
