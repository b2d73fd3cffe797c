/*
 * Hosts one DefaultVCSBcmFragment full-screen and passes it the launch extras. getCallIntent
 * builds the Intent. onCreate creates a FrameLayout container, then either takes the fragment the
 * FragmentManager restored or copies the Intent extras into new arguments and adds a fragment.
 * Activity results and back presses go to whichever fragment instance is held.
 */
package com.dranorel.creativecenter.vcs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.base.BaseCreativeActivity
import com.dranorel.creativestore.bean.RobotWorksEvent

open class DefaultVCSBcmActivity : BaseCreativeActivity() {

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads, and onCreate reads worksEvent
         * back with getSerializableExtra.
         */
        fun getCallIntent(ctx: Context, worksEvent: RobotWorksEvent, isAssistor: Boolean, isAssistBcm: Boolean, originBcmPath: String): Intent {
            val intent = Intent(ctx, DefaultVCSBcmActivity::class.java)
                    .apply {
                        putExtra("EXTRA_IS_ASSISTOR", isAssistor)
                        putExtra("EXTRA_IS_ASSIST_BCM", isAssistBcm)
                        putExtra("EXTRA_ORIGIN_BCM_PATH", originBcmPath)
                        putExtra("worksEvent", worksEvent)
                    }
            return intent
        }
    }

    /**
     * After recreation this is replaced by the restored instance, so forwarded calls reach the
     * fragment that is actually shown.
     */
    private var defaultVCSBcmFragment = DefaultVCSBcmFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val container = FrameLayout(this).apply {
            // The fixed id lets the FragmentManager find the restored fragment in this container
            // after recreation.
            id = R.id.creative_frame_layout
            layoutParams = ViewGroup
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(container)

        // The lookup runs only when recreating from saved state, so on a first launch this is
        // null.
        val restoredFragment = savedInstanceState?.let {
            supportFragmentManager.findFragmentById(R.id.creative_frame_layout) as? DefaultVCSBcmFragment
        }
        if (restoredFragment != null) {
            defaultVCSBcmFragment = restoredFragment
            // Returning here keeps a second fragment from being added on top of the restored one.
            return
        }

        defaultVCSBcmFragment.arguments = Bundle().apply {
            putBoolean("EXTRA_IS_ASSISTOR", intent.getBooleanExtra("EXTRA_IS_ASSISTOR", false))
            putBoolean("EXTRA_IS_ASSIST_BCM", intent.getBooleanExtra("EXTRA_IS_ASSIST_BCM", false))
            putString("EXTRA_ORIGIN_BCM_PATH", intent.getStringExtra("EXTRA_ORIGIN_BCM_PATH"))
            putSerializable("worksEvent", intent.getSerializableExtra("worksEvent"))
            putInt("pageStyle", 1)
        }

        supportFragmentManager.beginTransaction().add(R.id.creative_frame_layout, defaultVCSBcmFragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        defaultVCSBcmFragment.onActivityResult(requestCode, resultCode, data)

    }

    override fun onBackPressed() {
        // super is not called, so back does not finish the activity unless the fragment does it.
        defaultVCSBcmFragment.onBackPressed()
    }

}
