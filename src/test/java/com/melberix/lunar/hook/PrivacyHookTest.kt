/*
 * Checks under Robolectric three helpers that handle private data. A copied clip reads back
 * through PrivacyProxyCall.Proxy with its label. The notification-listener permission counts as
 * granted only when the secure setting names a listener class in this package that can be loaded.
 * A saved file becomes exactly one Downloads insert in the content resolver.
 */
package com.melberix.lunar.hook

import android.content.ClipboardManager
import android.content.Context
import android.provider.MediaStore
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import cn.melberix.cupermissions.CuPermissions
import com.callera.cutils.util.ClipboardManagerUtils
import com.prinetia.xzz.utils.FileHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyHookTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun clipboardWriteAndReadGoThroughTheProxy() {
        ClipboardManagerUtils.clipText(context, "miao#123", "code")
        val clip = PrivacyProxyCall.Proxy.getPrimaryClip(context.getSystemService(ClipboardManager::class.java))
        assertEquals("miao#123", clip.getItemAt(0).text.toString())
        assertEquals("code", clip.description.label)
    }

    @Test
    fun notificationListenerCountsOnlyThisAppsLoadableListener() {
        val perm = "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
        // Rewrites the secure setting before each query, so each check sees only its own value.
        fun enabled(value: String?): Boolean {
            Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", value)
            return CuPermissions.isGrantedPermission(context, perm)
        }
        assertFalse(enabled(null))
        assertFalse(enabled("other.app/other.app.Listener"))
        // Right package but a class that can't be loaded, so the permission is not granted.
        assertFalse(enabled("${context.packageName}/com.example.GoneListener"))
        // Entries are colon-separated, and one of them naming an existing class of this package is
        // enough.
        assertTrue(enabled("other.app/other.app.Listener:${context.packageName}/${PrivacyProxyCall::class.java.name}"))
    }

    @Test
    fun savedFileIsInsertedIntoDownloadsThroughTheResolverProxy() {
        val uri = FileHelper.saveFile(context, "notes.txt", "hello".toByteArray())!!
        val insert = shadowOf(context.contentResolver).insertStatements.single()
        // Either Downloads table is accepted, and the returned uri must lie under the table that
        // was used.
        assertTrue(insert.uri in listOf(MediaStore.Downloads.EXTERNAL_CONTENT_URI, MediaStore.Downloads.INTERNAL_CONTENT_URI))
        assertTrue(uri.toString().startsWith(insert.uri.toString()))
        val values = insert.contentValues
        assertEquals("notes.txt", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("text/plain", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }
}
