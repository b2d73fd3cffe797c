/*
 * Shows a loading transition, with voice and tips, and then swaps in recording fragments: an audio
 * control for type 3, or a camera plus a video control for any other type. intoMediaCheck is
 * guarded by isIntoMediaCheck, so the swap happens once whether it comes from the transition
 * callback, the immediate path for type 7, or onPause. start packs the extras, and initData copies
 * them into fields that onPause reuses.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.view.View

import cn.melberix.cvcamerax.CameraxFragment

import com.melberix.lunar.fragment.RecordAudioControlFragment
import com.melberix.lunar.fragment.RecordVideoControlFragment
import com.melberix.lunar.view.LoadTransitionPageView
import com.melberix.lunarb2c.R

class SelectAndUploadActivity : BaseActivity2() {

    private var loadTransitionPageView: LoadTransitionPageView? = null

    /**
     * Once set to true, this class never resets it, so later calls to intoMediaCheck do nothing.
     */
    private var isIntoMediaCheck = false

    /**
     * fileCount, type and imageUrl are kept in fields so that onPause can call intoMediaCheck with
     * the same arguments as initView.
     */
    private var fileCount = 0

    private var type = 0

    private var imageUrl = ""

    override fun contentViewId(): Int {
        return R.layout.activity_no_editor_explanation
    }

    override fun viewName(): String {
        return ""
    }

    private fun intoMediaCheck(count: Int, type: Int, imageUrl :String) {
        if (!isIntoMediaCheck) {
            isIntoMediaCheck = true
            val transaction =
                supportFragmentManager.beginTransaction()
            // Type 3 adds one audio fragment. Every other type, such as 0 or 7, adds the camera
            // fragment, tagged "Record_Video_Fragment", and then the video control, which is added
            // after it in the same container.
            when (type) {
                // 类型3为音频
                3 -> {
                    transaction.add(
                        cn.melberix.cv.imview.R.id.fragment_container,
                        RecordAudioControlFragment.newInstance(imageUrl)
                    )
                }
                else -> {
                    transaction.add(
                        cn.melberix.cv.imview.R.id.fragment_container,
                        CameraxFragment(),
                        "Record_Video_Fragment"
                    )
                    transaction.add(
                        cn.melberix.cv.imview.R.id.fragment_container,
                        RecordVideoControlFragment.newInstance(false, count, type)
                    )
                }
            }
            transaction.commitAllowingStateLoss()
            // The transition is hidden in the same call that commits the fragments.
            loadTransitionPageView?.visibility = View.GONE
        }
    }

    override fun initData() {
        val loadingText = intent.getStringArrayListExtra(EXTRA_LOADING_TEXT)
        val loadingVoice = intent.getStringExtra(EXTRA_LOADING_VOICE)
        // A missing count or type defaults to 0, which takes the video branch.
        fileCount = intent.getIntExtra(EXTRA_FILE_COUNT, 0)
        type = intent.getIntExtra(EXTRA_SOURCE_TYPE, 0)
        imageUrl = intent.getStringExtra(IMAGE_URL) ?: ""
        initView(loadingText, loadingVoice, fileCount, type,imageUrl)
    }

    private fun initView(loadingText: List<String>?, loadingVoice: String?, count: Int, type: Int, imageUrl: String) {
        loadTransitionPageView = findViewById(R.id.vp_load)
        // 类型7直接进入检测，不播报加载语音
        if (type == 7) {
            intoMediaCheck(count, type,imageUrl)
        } else {
            // For any type other than 7, the fragments come in only when the view's callback runs
            // intoMediaCheck.
            loadTransitionPageView?.setLoadTipsVoice(loadingVoice, loadingText, 500L) {
                intoMediaCheck(count, type, imageUrl)
            }
        }
    }

    /**
     * Leaving the screen stops the transition and goes straight to the fragments, so a returning
     * user does not replay the loading; if they were already added, the guard makes this a no-op.
     */
    override fun onPause() {
        super.onPause()
        loadTransitionPageView?.stop()
        intoMediaCheck(fileCount, type, imageUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the transition view's resources after the activity is destroyed.
        loadTransitionPageView?.release()
    }

    companion object {
        private const val EXTRA_LOADING_TEXT = "loading_text"
        private const val EXTRA_LOADING_VOICE = "loading_voice"
        private const val EXTRA_FILE_COUNT = "file_count"
        private const val EXTRA_SOURCE_TYPE = "source_type"

        private const val IMAGE_URL = "image_url"


        fun start(
            context: Context,
            loadingText: ArrayList<String>,
            loadingVoice: String?,
            fileCount: Int,
            sourceType: Int,
            imageUrl :String
        ) {
            val intent = Intent(context, SelectAndUploadActivity::class.java)
            intent.putStringArrayListExtra(EXTRA_LOADING_TEXT, loadingText)
            // A null voice is stored as an empty string, so initData never reads null for it.
            intent.putExtra(EXTRA_LOADING_VOICE, loadingVoice ?: "")
            intent.putExtra(EXTRA_FILE_COUNT,fileCount)
            intent.putExtra(EXTRA_SOURCE_TYPE, sourceType)
            intent.putExtra(IMAGE_URL, imageUrl)
            context.startActivity(intent)
        }
    }
}
