/*
 * Settings screen with two switches: the preload switch reads and writes a boolean in the course
 * preferences, while the push switch mirrors a LiveData in SettingConfigHelper and sends user
 * changes back through it. getUserPushSwitchStatus is called last, once the observer is attached.
 */
package com.melberix.lunar.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil

/**
 * 设置页：课程资源预加载开关（课程页预加载读取同一个键，默认开启）；消息推送开关（服务端保存的用户推送开关）。
 */
class SettingActivity : AppCompatActivity() {

    companion object {
        const val CAN_PRELOAD_COURSE = "can_preload_course"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        val sp = SPUtil.getInstance(SPUtil.NAME_COURSE)
        findViewById<SwitchCompat>(R.id.sw_preload_course).apply {
            isChecked = sp.getBoolean(CAN_PRELOAD_COURSE, true)
            setOnCheckedChangeListener { _, checked -> sp.put(CAN_PRELOAD_COURSE, checked) }
        }
        findViewById<SwitchCompat>(R.id.sw_push).apply {
            // Setting isChecked here also fires the change listener below, but the value then
            // equals the LiveData value, so nothing is resubmitted.
            SettingConfigHelper.userPushStatus.observe(this@SettingActivity) { isChecked = it }
            // 只有用户拨动（与当前值不同）时才提交
            setOnCheckedChangeListener { _, checked ->
                if (checked != SettingConfigHelper.userPushStatus.value) SettingConfigHelper.setUserPushSwStatus(checked)
            }
        }
        SettingConfigHelper.getUserPushSwitchStatus()
    }
}
