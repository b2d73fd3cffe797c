/*
 * Chains fallback intents through a parcelable extra and starts them in order until one launches.
 */
package cn.melberix.cupermissions

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * 主页面打不开时依次退回到挂在它上面的备用页面
 */
object StartActivityManager {
    private const val SUB_INTENT_KEY = "sub_intent_key"

    private fun getSubIntent(intent: Intent): Intent? = intent.getParcelableExtra(SUB_INTENT_KEY)

    /** 把 subIntent 挂到 mainIntent 链的末尾；任一为 null 时返回另一个 */
    fun addSubIntentToMainIntent(mainIntent: Intent?, subIntent: Intent?): Intent? {
        if (mainIntent == null) return subIntent
        if (subIntent == null) return mainIntent
        var last: Intent = mainIntent
        // Walks to the tail of the chain; example: for main -> A, adding B gives main -> A -> B.
        while (true) last = getSubIntent(last) ?: break
        last.putExtra(SUB_INTENT_KEY, subIntent)
        return mainIntent
    }

    fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int): Boolean {
        return try {
            fragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            val sub = getSubIntent(intent) ?: return false
            startActivityForResult(fragment, sub, requestCode)
        }
    }
}
