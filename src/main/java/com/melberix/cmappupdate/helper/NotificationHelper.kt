/*
 * Shows and updates a status-bar notification that reports download progress and opens
 * CMUpdateActivity when tapped. initNotification must run first: it fetches the
 * NotificationManager, creates the channel on Android O and later, and builds the shared builder
 * that onProgressChange then changes and reposts. onProgressChange records the notification id, so
 * removeNotification and onDestroy cancel that same entry. After onDestroy clears the builder and
 * manager, every call does nothing until initNotification runs again.
 */
package com.melberix.cmappupdate.helper

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build

import androidx.core.app.NotificationCompat

import com.melberix.cmappupdate.CMAppUpdateHelper
import com.melberix.cmappupdate.ui.CMUpdateActivity
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class NotificationHelper {
    private var builder: NotificationCompat.Builder? = null
    private var manager: NotificationManager? = null
    private var action: NotificationCompat.Action? = null
    /**
     * Id of the last posted notification; it stays 0 until onProgressChange runs, so a cancel
     * before that targets id 0.
     */
    private var id: Int = 0

    fun initNotification(context: Context, name: String, content: String, channel: String) {
        manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channel, name, NotificationManager.IMPORTANCE_MIN
            )
            manager?.createNotificationChannel(notificationChannel)
        }

        builder = NotificationCompat.Builder(context, channel)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            ?.setOngoing(true)
            ?.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            ?.setContentTitle(name)
            ?.setAutoCancel(false)
            ?.setLargeIcon(
                if (CMAppUpdateHelper.notificationIcon != 0) (context.resources
                    .getDrawable(CMAppUpdateHelper.notificationIcon) as? BitmapDrawable)?.bitmap else null
            )
            ?.setContentIntent(getMainActivityIntent(context, 0))
            ?.setContentText(content)
            ?.setSmallIcon(CMAppUpdateHelper.notificationIcon)

        action?.let {
            builder?.addAction(it)
        }
    }

    /**
     * progress is a percentage: for 42 the text reads "42%" and the bar shows 42 of a maximum of
     * 100. The builder is reused, so each call reposts under id and replaces the earlier entry
     * with that id.
     */
    fun onProgressChange(progress: Int, id: Int) {
        this.id = id
        builder?.setTicker("downloading")
        builder?.setOngoing(true)
        builder?.setAutoCancel(false)
        builder?.setContentText("$progress%")
        builder?.setProgress(100, progress, false)
        manager?.apply {
            val notification = builder?.build()
            notify(id, notification)
            PushAutoTrackHelper.onNotify(this, id, notification)
        }
    }

    private fun getMainActivityIntent(context: Context, requestCode: Int): PendingIntent {
        val notifyIntent = Intent()
        notifyIntent.action = Intent.ACTION_MAIN
        // A timestamp action makes each intent differ under Intent.filterEquals, so an existing
        // PendingIntent is not matched and a new one is created.
        notifyIntent.action = System.currentTimeMillis().toString()
        notifyIntent.putExtra("is_click_notification", true)

        if (context !is Activity) {
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        notifyIntent.component = ComponentName(context, CMUpdateActivity::class.java)
        // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used;
        // older versions use FLAG_UPDATE_CURRENT. Both branches pass the same arguments to the
        // hooks and to getActivity.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PushAutoTrackHelper.hookIntentGetActivity(
                context, requestCode, notifyIntent, PendingIntent.FLAG_IMMUTABLE
            )
            val getActivity =
                PendingIntent.getActivity(context, requestCode, notifyIntent, PendingIntent.FLAG_IMMUTABLE)
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                getActivity, context, requestCode, notifyIntent, PendingIntent.FLAG_IMMUTABLE
            )
            getActivity
        } else {
            PushAutoTrackHelper.hookIntentGetActivity(
                context, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            val getActivity =
                PendingIntent.getActivity(context, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                getActivity, context, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            getActivity
        }
    }

    fun removeNotification() {
        manager?.cancel(id)
    }

    /**
     * Cancels before the manager is dropped, because removeNotification needs the manager to reach
     * the posted entry.
     */
    fun onDestroy() {
        removeNotification()
        builder = null
        manager = null
        action = null
    }
}
