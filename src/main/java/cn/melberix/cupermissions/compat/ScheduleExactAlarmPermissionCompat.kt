/*
 * Checks AlarmManager.canScheduleExactAlarms and builds an intent to the exact alarm request
 * screen for this package. If no activity resolves it, the app details page is returned instead.
 */
package cn.melberix.cupermissions.compat

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.melberix.cupermissions.PermissionUtils

internal object ScheduleExactAlarmPermissionCompat {
    fun isGrantedAlarmPermission(context: Context): Boolean {
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        return alarmManager.canScheduleExactAlarms()
    }

    fun getAlarmPermissionIntent(context: Context): Intent {
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
        intent.data = PermissionUtils.getPackageNameUri(context)
        return if (PermissionUtils.areActivityIntent(context, intent)) {
            intent
        } else PermissionUtils.getApplicationDetailsIntent(context)
    }
}
