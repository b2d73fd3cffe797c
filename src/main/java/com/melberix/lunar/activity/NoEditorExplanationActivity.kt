/*
 * Shows a loading page with voice and tips, then opens a camera recording screen once the tips
 * finish. initView picks the audio and text in order: a LoadingConfig from the Intent wins, then
 * the science read flag, and otherwise the default guide audio. Every choice passes the same
 * callback, showCamera, which adds the camera and record control fragments and hides the loading
 * view. onPause stops the loading view's playback and onDestroy releases it.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.view.View
import cn.melberix.cvcamerax.CameraxFragment
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.fragment.RecordVideoControlFragment
import com.melberix.lunar.util.string
import com.melberix.lunar.view.LoadTransitionPageView
import com.melberix.lunarb2c.R

/**
 * @ Description : 不用编辑器课程讲解
 */
class NoEditorExplanationActivity : BaseActivity2() {

    /**
     * This is set in initView. If the layout has no vp_load view it stays null, the safe calls do
     * nothing, and showCamera is never reached.
     */
    private var loadTransitionPageView: LoadTransitionPageView? = null

    override fun contentViewId(): Int {
        return R.layout.activity_no_editor_explanation
    }

    override fun viewName() = ""

    private fun showCamera() {
        val transaction = supportFragmentManager.beginTransaction()
        val cameraxFragment = CameraxFragment()
        // Both fragments go into the same container. commitAllowingStateLoss lets the transaction
        // run even if the callback fires after the activity state was saved.
        transaction.add(cn.melberix.cv.imview.R.id.fragment_container, cameraxFragment, "Record_Video_Fragment")
        transaction.add(
            cn.melberix.cv.imview.R.id.fragment_container,
            RecordVideoControlFragment.newInstance(true, 1, 1)
        )
        transaction.commitAllowingStateLoss()

        loadTransitionPageView?.visibility = View.GONE
    }

    override fun initData() {
        // The as? cast turns a missing or wrong-typed extra into null, which sends initView to the
        // other branches.
        val loadingConfig = intent?.getSerializableExtra("loading_config")
        initView(loadingConfig as? LoadingConfig)
    }

    private fun initView(loadingConfig: LoadingConfig?) {
        loadTransitionPageView = findViewById(R.id.vp_load)
        when {
            loadingConfig != null && loadTransitionPageView != null -> {
                loadTransitionPageView?.setLoadTipsVoice(
                    loadingConfig.loadingVoice,
                    loadingConfig.loadingText,
                    500,
                ) {
                    showCamera()
                }
            }
            intent.getBooleanExtra("SCIENCE_READ_COURSE", false) -> {
                loadTransitionPageView?.setLoadTipsVoice(
                    R.raw.science_read_audio,
                    *arrayOf(
                        string(R.string.sr_science_read_one),
                        string(R.string.sr_science_read_two),
                    )
                ) {
                    showCamera()
                }
            }
            else -> {
                loadTransitionPageView?.setLoadTipsVoice(
                    R.raw.noeditor_guide_audio,
                    *arrayOf(
                        string(R.string.sr_no_editor_one),
                        string(R.string.sr_no_editor_two),
                    )
                ) {
                    showCamera()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        loadTransitionPageView?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadTransitionPageView?.release()
    }

    companion object {

        fun start(context: Context, scienceReadCourse: Boolean?, loadingConfig: LoadingConfig?) {
            val intent = Intent(context, NoEditorExplanationActivity::class.java)
            // A null flag is stored as a null extra and reads back as false through the default of
            // getBooleanExtra.
            intent.putExtra("SCIENCE_READ_COURSE", scienceReadCourse)
            loadingConfig?.let {
                intent.putExtra("loading_config", it)
            }
            context.startActivity(intent)
        }
    }

}
