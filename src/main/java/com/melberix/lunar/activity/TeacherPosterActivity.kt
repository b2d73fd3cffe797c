/*
 * Opens the shared web page screen unchanged, except that its share, close and back icons are
 * hidden once the base onCreate has built the layout.
 */
package com.melberix.lunar.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunarb2c.R

class TeacherPosterActivity : GeneralWebPage() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
    }

    companion object
}
