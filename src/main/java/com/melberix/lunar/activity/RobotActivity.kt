/*
 * Hosts a RobotFragment in fl_root for the RobotWorksEvent passed in the starting Intent, together
 * with optional page and router strings and a LoadingConfig. start packs these extras, and
 * initData unpacks them and adds the fragment only when the event is present. Activity results go
 * on to the fragment, and a ReloadFilePunchEvent with file URLs closes the screen.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.fragment.RobotFragment
import com.melberix.lunarb2c.R
import com.dranorel.creativestore.bean.RobotWorksEvent

import org.greenrobot.eventbus.Subscribe

class RobotActivity : BaseActivity2() {

    override fun getResources(): Resources {
        return super.getResources()
    }
    override fun viewName(): String {
        return getString(R.string.robot_tool)
    }

    private var robotFragment: RobotFragment? = null

    override fun needShowStatus(): Boolean {
        return false
    }

    override fun contentViewId(): Int {
        return R.layout.activity_python
    }

    override fun initData() {
        // The type is checked first, so a missing or wrongly typed extra gives null rather than a
        // ClassCastException.
        val result = intent.getSerializableExtra("WorkEvent") is RobotWorksEvent
        val workEvent = if (result) intent.getSerializableExtra("WorkEvent") as RobotWorksEvent else null
        val loadingConfig = intent?.getSerializableExtra("loading_config")
        val config = if (loadingConfig is LoadingConfig) {
            loadingConfig
        } else {
            null
        }
        // With no event, no fragment is added, robotFragment stays null and fl_root remains empty.
        workEvent?.let {
            // Missing page or router strings are passed on as empty strings.
            robotFragment = RobotFragment.getLocalFragment(workEvent, intent?.getStringExtra("FROM_PAGE") ?: "", intent?.getStringExtra("GO_ROUTER") ?: "", config)
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_root, robotFragment!!)
                // commitAllowingStateLoss lets the add go through even if the activity state has
                // already been saved.
                commitAllowingStateLoss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Does nothing when no fragment was created.
        robotFragment?.fragmentOnActivityResult(requestCode,resultCode,data)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * EventBus calls this only while the activity is registered. Null events and empty URL lists
     * are ignored, and any non-empty list closes the screen.
     */
    @Subscribe
    fun onEventArrive(event: ReloadFilePunchEvent?) {
        event?.let {
            if (it.fileUrls.isNotEmpty()) {
                finish()
            }
        }

    }

    companion object {
        fun start(context: Context?, workEvent: RobotWorksEvent?, fromPage : String?,goRouter :String? = null, config: LoadingConfig? = null) {
            // A null context means nothing is started.
            context?.run {
                val intent = Intent(this, RobotActivity::class.java)
                intent.putExtra("WorkEvent", workEvent)
                intent.putExtra("FROM_PAGE", fromPage)
                intent.putExtra("GO_ROUTER", goRouter)
                // The config extra is added only when it is non-null; initData reads an absent
                // extra as null.
                config?.also {
                    intent.putExtra("loading_config", config)
                }
                startActivity(intent)
            }
        }
    }
}
