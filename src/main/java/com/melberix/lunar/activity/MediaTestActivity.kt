/*
 * Test page that adds a BcmPlayFragment to R.id.root on start, built from default MediaData and
 * StudyRecord objects, so the player can run without real course data.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.bean.MediaData
import com.melberix.lunar.bean.StudyRecord
import com.melberix.lunar.fragment.BcmPlayFragment
import com.melberix.lunarb2c.R

class MediaTestActivity : BaseActivity2() {

    override fun contentViewId(): Int = R.layout.activity_media_test

    override fun viewName(): String = ""

    override fun initData() {
        val fragmentManager = supportFragmentManager.beginTransaction()
        fragmentManager.add(R.id.root, BcmPlayFragment.instance(MediaData(), StudyRecord()))
        fragmentManager.commit()
    }
}
