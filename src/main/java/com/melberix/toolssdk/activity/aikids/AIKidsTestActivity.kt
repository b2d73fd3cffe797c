/*
 * Shows one full-screen web fragment, chosen from launch extras, inside a frame layout built in
 * code. On first creation the fragment is built from the token plus either the test URL or the
 * course URL, then added. After recreation the restored fragment is looked up instead. Activity
 * results are passed on to that fragment.
 */
package com.melberix.toolssdk.activity.aikids

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.melberix.toolssdk.R
import com.melberix.toolssdk.fragment.aikids.CTAIKidsWebFragment

class AIKidsTestActivity : AppCompatActivity() {
    private var contentFragment: Fragment? = null

    /**
     * 设置页面内容布局
     */
    private fun setContentLayout() {
        val frameLayout = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The fixed id lets the fragment manager put a restored fragment back into this
            // container, and lets onCreate find it by the same id.
            id = R.id.toolsdk_frameLayout
        }
        setContentView(frameLayout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout()
        // A saved state means the fragment manager has already restored the fragment, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            addFragment()
        } else {
            contentFragment = supportFragmentManager.findFragmentById(R.id.toolsdk_frameLayout)
        }
    }

    private fun addFragment() {
        val token = intent.getStringExtra(CTAIKidsWebFragment.BUNDLE_KEY_TOKEN)
        val courseUrl = intent.getStringExtra(CTAIKidsWebFragment.BUNDLE_KEY_COURSE_URL)
        val testUrl = intent.getStringExtra(CTAIKidsWebFragment.BUNDLE_KEY_TEST_URL)
        // A non-empty test URL selects the test fragment; otherwise the course URL is used, even
        // when that extra is null.
        contentFragment = if (testUrl.isNullOrEmpty()) {
            // 课程fragment
            CTAIKidsWebFragment.getInstance(token, courseUrl)
        } else {
            // 测评fragment
            CTAIKidsWebFragment.getTestInstance(token, testUrl)
        }
        supportFragmentManager
            .beginTransaction()
            .add(R.id.toolsdk_frameLayout, contentFragment!!)
            .commit()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        contentFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
