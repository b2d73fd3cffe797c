/*
 * Hosts one DefaultVCSBcmFragment in a FrameLayout built in code. getCallIntent packs four extras.
 * onCreate copies them into the fragment's arguments, adds pageStyle 1, and attaches the fragment
 * unless the fragment manager restored one. Activity results and back presses go to that fragment.
 */
package com.melberix.creativecenter.vcs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melberix.creativecenter.R
import com.dranorel.creativecenter.base.BaseCreativeActivity
import com.melberix.creativestore.bean.WorksEvent

open class DefaultVCSBcmActivity : BaseCreativeActivity() {

    companion object {
        /**
         * The extra keys must match the ones onCreate reads back.
         */
        fun getCallIntent(
            ctx: Context,
            worksEvent: WorksEvent,
            isAssistor: Boolean,
            isAssistBcm: Boolean,
            originBcmPath: String
        ): Intent {
            return Intent(ctx, DefaultVCSBcmActivity::class.java).apply {
                putExtra("EXTRA_IS_ASSISTOR", isAssistor)
                putExtra("EXTRA_IS_ASSIST_BCM", isAssistBcm)
                putExtra("EXTRA_ORIGIN_BCM_PATH", originBcmPath)
                putExtra("worksEvent", worksEvent)
            }
        }
    }

    /**
     * Assigned in every path through onCreate. onActivityResult and onBackPressed rely on that.
     */
    private lateinit var defaultVCSBcmFragment: DefaultVCSBcmFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this).apply {
            // A fixed id lets findFragmentById locate the restored fragment after recreation.
            id = R.id.creative_frame_layout
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(frameLayout)
        val bundle = Bundle()
        // Missing booleans default to false. The origin path may be null.
        bundle.putBoolean("EXTRA_IS_ASSISTOR", intent.getBooleanExtra("EXTRA_IS_ASSISTOR", false))
        bundle.putBoolean(
            "EXTRA_IS_ASSIST_BCM",
            intent.getBooleanExtra("EXTRA_IS_ASSIST_BCM", false)
        )
        bundle.putString("EXTRA_ORIGIN_BCM_PATH", intent.getStringExtra("EXTRA_ORIGIN_BCM_PATH"))
        bundle.putSerializable("worksEvent", intent.getSerializableExtra("worksEvent"))
        bundle.putInt("pageStyle", 1)
        val restoredFragment =
            supportFragmentManager.findFragmentById(frameLayout.id) as? DefaultVCSBcmFragment
        // After recreation the restored fragment keeps its saved arguments, so the new bundle is
        // discarded. Adding another fragment here would stack a second copy.
        if (restoredFragment != null) {
            defaultVCSBcmFragment = restoredFragment
            return
        }
        defaultVCSBcmFragment = DefaultVCSBcmFragment()
        defaultVCSBcmFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .add(frameLayout.id, defaultVCSBcmFragment)
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment receives each result after the base class has handled it.
        defaultVCSBcmFragment.onActivityResult(requestCode, resultCode, data)

    }

    override fun onBackPressed() {
        // super is not called, so the activity does not finish on back by itself. Closing is left
        // to the fragment.
        defaultVCSBcmFragment.onBackPressed()
    }

}
