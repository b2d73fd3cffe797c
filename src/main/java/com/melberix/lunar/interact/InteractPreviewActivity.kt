/*
 * Shows a preview of one interactive video outside the normal course flow. start checks and packs
 * a config and a video bean into an Intent, and onCreate reads them back under the same keys,
 * finishing at once if either is missing. onCreate then turns the bean's saved progress JSON into
 * CacheData and builds an InteractVideoViewHelper with a callback. The helper is handed to the
 * InteractVideoView through setUp. When the helper reports that all playback has ended, a
 * completion layer appears, and its replay button hides the layer and restarts the whole video.
 */
package com.melberix.lunar.interact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.interact_video.interact.InteractVideoView
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.callback.SimpleInteractViewCallback
import com.melberix.lunarb2c.R
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.bean.InteractiveVideoBean
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.toastError
import com.google.gson.Gson
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * description：互动视频预览页
 */
class InteractPreviewActivity : BaseActivity2() {

    companion object {
        /**
         * Both values are required; the extra keys used below must match the ones onCreate reads.
         * The config goes in as a Serializable extra and the video as a Parcelable one.
         */
        fun start(ctx: Context, config: InteractConfig?, v: InteractiveVideoBean?) {
            if (v == null || config == null) {
                toastError(R.string.params_error)
                return
            }
            val intent = Intent(ctx, InteractPreviewActivity::class.java)
            intent.putExtra("interact_config", config)
            intent.putExtra("EXTRA_INTERACTIVE_VIDEO", v)
            ctx.startActivity(intent)
        }
    }

    private var interactConfig: InteractConfig? = null
    private var interactiveVideo: InteractiveVideoBean? = null

    private var ivv: InteractVideoView? = null
    private var helper: InteractVideoViewHelper? = null
    private var llInteract: ConstraintLayout? = null
    private var btnReplay: TextView? = null
    private var tv_max_progress_state: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The as? casts turn a missing or wrongly typed extra into null instead of throwing, so
        // both cases reach the single null check below.
        interactConfig = intent.getSerializableExtra("interact_config") as? InteractConfig
        interactiveVideo = intent.getParcelableExtra<Parcelable?>("EXTRA_INTERACTIVE_VIDEO") as? InteractiveVideoBean
        if (interactConfig == null || interactiveVideo == null) {
            // super.onCreate is still called on the failure path because Android throws if an
            // Activity's onCreate returns without it, even when finish follows.
            super.onCreate(savedInstanceState)
            toastError(R.string.params_error)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        // The views are looked up only after super.onCreate, on the path where both extras are
        // present.
        ivv = findViewById(R.id.ivv)
        val back = findViewById<ImageView>(R.id.back_btn)
        llInteract = findViewById(R.id.ll_interact)
        btnReplay = findViewById(R.id.tv_replay_preview)

        // The overlay is hidden before the restart so that it does not cover the video while it
        // replays from the beginning.
        btnReplay?.setOnClickListener {
            llInteract?.visibility = View.GONE
            ivv?.replayWholeVideo()
        }

        back.setOnClickListener { finish() }

        // cacheData stays null when processRecord is absent or is not valid JSON, because parse
        // errors are swallowed; playback then starts with no saved progress.
        var cacheData: CacheData? = null
        try {
            val str = interactiveVideo?.processRecord
            cacheData = Gson().fromJson(str, CacheData::class.java)
        } catch (e: Exception) {
        }

        // Every step in the chain is null-safe, so if create returns null, helper stays null and
        // the setUp below is skipped. The third setData argument is the cached user id plus "#",
        // for example id 42 gives "42#", or just "#" when no user is cached.
        helper = InteractVideoViewHelper.create(this)
            ?.setData(interactConfig!!, cacheData, "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}#")
            ?.hasFloatViewBg(false)
            ?.hasTipeTipsView(false)
            ?.setCallback(object : SimpleInteractViewCallback() {

                override fun onSdkVersionCheck(result: Boolean, url: String?) {
                    super.onSdkVersionCheck(result, url)
                }

                override fun onVideoPlayAllEnd() {
                    super.onVideoPlayAllEnd()
                    // This is the only place where the completion layer with the replay button
                    // becomes visible.
                    showLinkCompleteView()
                }

                override fun onVideoProgressCacheChanged(cache: CacheData?) {
                    super.onVideoProgressCacheChanged(cache)
                }

                override fun onMainProgressStateChange(isMainProgress: Boolean) {
                    super.onMainProgressStateChange(isMainProgress)
                    // The label text follows the main or sub-progress flag, and it is updated only
                    // when tv_max_progress_state holds a view.
                    tv_max_progress_state?.text =
                        if (isMainProgress) "在主进度" else "在子进度"
                }

                override fun onUserPause() {
                    super.onUserPause()
                }

                override fun onPlayLastVideo() {
                    super.onPlayLastVideo()
                    // This runs when the helper reports that the final segment has started, not
                    // when playback ends.
                    uploadStudyCompleteRecord()
                }
            })

        // This is true when the bean's toolType equals the VIDEO type value; in that case setUp
        // runs even if hasSetup is already true.
        val openVideoDepend = interactiveVideo?.toolType == InteractiveVideoBean.Type.VIDEO.value
        if (!hasSetup || openVideoDepend) {
            helper?.let {
                hasSetup = true
                ivv?.setUp(it)
            }
        }
    }

    private fun uploadStudyCompleteRecord() {

    }

    private fun showLinkCompleteView() {
        llInteract?.visibility = View.VISIBLE
    }

    /**
     * 只需要在setup前调用一次即可
     */
    private var hasSetup = false

    /**
     * The layout for this screen is supplied through contentViewId.
     */
    override fun contentViewId(): Int = R.layout.activity_interact_preview

    override fun needShowStatus(): Boolean = false

    override fun initData() {

    }

    override fun viewName(): String = "InteractPreviewActivity"

    /**
     * Each lifecycle callback is passed on to the video view after the superclass call, so the
     * player pauses, resumes, stops and is released together with the Activity.
     */
    override fun onPause() {
        super.onPause()
        ivv?.onPause()
    }

    override fun onResume() {
        super.onResume()
        ivv?.onResume()
    }

    override fun onStop() {
        super.onStop()
        ivv?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        ivv?.onDestroy()
    }

    /**
     * A full-screen popup holding one text field, with a hint for a jump time point. Its OK button
     * passes the field's current text to call, if call is set.
     */
    class EditContentPopup protected constructor() : FullScreenPopupView(null) {
        private var call: ((String) -> Unit)? = null
        override fun initPopupContent() {
            super.initPopupContent()
            // The view ids come from com.melberix.lunar.R, while the layout and the hint string
            // come from the lunarb2c R class.
            findViewById<EditText>(com.melberix.lunar.R.id.edittext).hint = context.getString(R.string.str_jump_time_point)
            findViewById<Button>(com.melberix.lunar.R.id.ok).setOnClickListener { call?.invoke(findViewById<EditText>(com.melberix.lunar.R.id.edittext).text.toString()) }
        }

        override fun getImplLayoutId(): Int {
            return R.layout.layout_xpop_edittext
        }
    }

}
