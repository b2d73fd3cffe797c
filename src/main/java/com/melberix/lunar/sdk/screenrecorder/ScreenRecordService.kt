/*
 * Foreground service that turns a screen-capture consent result into a MediaProjection and passes
 * it to a ScreenRecordViewManager to record. onStartCommand first posts a notification on its own
 * channel to enter the foreground, then reads the extras "code", "data" and "type". The type
 * chooses which screen's manager gets the projection. Any failure after the foreground start is
 * logged without stopping the service, and onDestroy removes the notification.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.IBinder

import com.melberix.lunar.activity.KNActivity
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.fragment.NewBcmFragmentV2
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.RobotFragment
import com.melberix.lunar.ui.KidsActivity
import com.melberix.lunar.util.string
import com.geetest.sdk.R
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class ScreenRecordService : Service() {
    companion object {

    }

    /**
     * Result code and data of the consent, from which the MediaProjection is built.
     */
    private var mResultData: Intent? = null
    private var mProjectionManager: MediaProjectionManager? = null
    private var mMediaProjection: MediaProjection? = null
    private var mResultCode = 0

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reports the start command to the Sensors Data push tracking helper before any other
        // work.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // 创建通知渠道
        val notificationChannel = NotificationChannel(
            string(R.string.app_name),
            string(R.string.app_name) + " Channel Name",
            NotificationManager.IMPORTANCE_HIGH
        )

        //创建通知
        val notificationManager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notification =
            Notification.Builder(applicationContext, string(R.string.app_name)).build()
        // The channel must exist before startForeground posts a notification on it.
        notificationManager.createNotificationChannel(notificationChannel)
        // startId doubles as the notification id.
        startForeground(startId, notification)
        // 启动录屏
        try {
            intent?.let {
                // 参数接收
                mResultCode = it.getIntExtra("code", -1)
                // A missing "data" extra makes the !! below throw, and the catch only logs it.
                mResultData = it.getParcelableExtra("data")

                // 1001 to 1004 pick a specific screen's manager; 1000, the default, and any other
                // value fall to NewBcmFragmentV2.
                val type = it.getIntExtra("type", 1000)
                // 获取 MediaProjection
                mProjectionManager =
                    applicationContext.getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                mMediaProjection = mProjectionManager?.getMediaProjection(
                    mResultCode,
                    mResultData!!
                )
                val screenRecordViewManager = when (type) {
                    1001 -> PythonFragment.screenRecordViewManager
                    1002 -> KidsActivity.screenRecordViewManager
                    1003 -> KNActivity.screenRecordViewManager
                    1004 -> RobotFragment.screenRecordViewManager
                    else -> NewBcmFragmentV2.getScreenRecordViewManager()
                }

                // Recording starts only when both the chosen manager and the projection are
                // non-null; otherwise nothing happens.
                screenRecordViewManager?.apply {
                    mMediaProjection?.let {
                        startScreenRecord(this@ScreenRecordService, it)
                    }
                }
            }

        } catch (tr: Throwable) {
            // The Throwable is dropped and only a fixed message is logged, so the service stays in
            // the foreground with no recording.
            MLog.d("ScreenRecordService", "启动录屏失败")
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the foreground notification.
        stopForeground(true)
    }
}
