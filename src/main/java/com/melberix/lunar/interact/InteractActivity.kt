/*
 * Full-screen activity that shows one InteractFragment in a container built in code. onCreate
 * hides the navigation bar, copies the works event, interact config and course detail extras into
 * the fragment's arguments, and then adds the fragment. Restart, touch, activity-result and
 * back-press callbacks are then passed to that same fragment instance.
 */
package com.melberix.lunar.interact

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dranorel.creativecenter.base.BaseCreativeActivity
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunarb2c.R

class InteractActivity:BaseCreativeActivity() {
    /**
     * Created with the activity, so every forwarded call below reaches the fragment added in
     * onCreate.
     */
    val interactFragment = InteractFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideBottomUIMenu()
        val flContainer = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            id = R.id.fl_bcm_container
        }
        setContentView(flContainer)
        val args = Bundle()
        args.putSerializable("worksEvent", intent.getSerializableExtra("worksEvent"))
        args.putSerializable("interact_config", intent.getSerializableExtra("interact_config"))//互动视频动态参数
        args.putInt("pageStyle", 1)//互动视频页面样式
        // The safe cast leaves courseDetail null if the extra is missing or of another type; a
        // null detail is still put in the arguments and skips enterTime.
        val courseDetail = intent.getParcelableExtra<Parcelable>("course_detail") as? EnterClassBean
        args.putParcelable("course_detail",courseDetail)
        if(courseDetail?.isFromDetailPage == true){
            // elapsedRealtime counts from boot and is not changed by wall-clock adjustments.
            args.putLong("enterTime", SystemClock.elapsedRealtime())// 从课节详情页点击开始、继续进入上课,记录上课时间
        }
        interactFragment.run { arguments = args }
        supportFragmentManager.beginTransaction().replace(R.id.fl_bcm_container, interactFragment).commit()
    }

    override fun onRestart() {
        super.onRestart()
        interactFragment.onRestart()
    }

    protected fun hideBottomUIMenu() {
        val window = window
        val params = window.attributes
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        window.attributes = params
    }
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        interactFragment.dispatchTouchEvent(event)
        // The fragment sees each touch first, but its result is ignored and normal dispatch always
        // follows.
        return super.dispatchTouchEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        interactFragment.onActivityResult(requestCode, resultCode, data)
    }
    override fun onBackPressed() {
        // Super is not called, so the default back handling does not run here; the fragment
        // decides what happens.
        interactFragment.onBackPressed()
    }
}
