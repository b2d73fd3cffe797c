/*
 * Checks CuPermissions on a FragmentActivity at API 35, answering the system permission prompt
 * through Robolectric's record of the last request. request starts a request and returns a reader
 * for the status the callback last delivered, which is null while the request is pending. answer
 * grants the given permissions and feeds the result back into the activity. Some tests lower
 * Build.VERSION.SDK_INT through reflection, and restoreSdk puts it back after each test.
 */
package cn.melberix.cupermissions

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.REQUEST_INSTALL_PACKAGES
import android.Manifest.permission.SYSTEM_ALERT_WINDOW
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CuPermissionsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val sdk = Build.VERSION.SDK_INT

    /**
     * SDK_INT is a static field, so without this reset a lowered value would carry into later
     * tests.
     */
    @After
    fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    private fun request(vararg permissions: String): () -> Status? {
        var status: Status? = null
        // The callback may run later; the returned lambda reads status each time it is called, so
        // a test can watch the status change.
        CuPermissions.request(activity, arrayOf(*permissions)) { status = it }
        shadowOf(Looper.getMainLooper()).idle()
        return { status }
    }

    /** 回答系统的权限弹窗：granted 里的给予，其余拒绝 */
    private fun answer(vararg granted: String): Array<String> {
        val req = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.application).grantPermissions(*granted)
        // The results follow the order in which the permissions were requested, as
        // onRequestPermissionsResult expects.
        val results = req.requestedPermissions.map { if (it in granted) PERMISSION_GRANTED else PERMISSION_DENIED }
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results.toIntArray())
        shadowOf(Looper.getMainLooper()).idle()
        return req.requestedPermissions
    }

    @Test
    fun requestGrantedThroughPermissionsFragment() {
        val status = request(CAMERA)
        assertArrayEquals(arrayOf(CAMERA), answer(CAMERA))
        assertEquals(Status.GRANT, status())
        // After the answer, the PermissionsFragment is gone from the fragment manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag(PermissionsFragment.TAG))
        assertTrue(CuPermissions.isGrantedPermissions(activity, CAMERA))
    }

    @Test
    fun refusalWithoutRationaleIsPermanent() {
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
        val status = request(CAMERA, RECORD_AUDIO)
        // Both permissions are refused. The one whose rationale would be shown counts as simply
        // denied, the other as permanently denied, and the overall status is PERMANENTDENIED.
        answer()
        assertEquals(Status.PERMANENTDENIED, status())
        assertArrayEquals(arrayOf(CAMERA), status()!!.permanentDeniedPermissions)
        assertArrayEquals(arrayOf(RECORD_AUDIO), status()!!.deniedPermissions)
    }

    @Test
    fun backgroundLocationIsAskedAfterTheForegroundOne() {
        val status = request(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), answer(ACCESS_FINE_LOCATION))
        // Only the foreground permission was asked first, and the status stays null until the
        // background one is answered too.
        assertNull(status())
        // 安卓 13 起第二次申请延迟 150 ms 发起
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS)
        assertArrayEquals(arrayOf(ACCESS_BACKGROUND_LOCATION), answer(ACCESS_BACKGROUND_LOCATION))
        assertEquals(Status.GRANT, status())
    }

    /** 两个特殊权限：两个设置页都打开，返回后危险权限只申请一次 */
    @Test
    fun twoSettingsPagesAskForTheOtherPermissionsOnce() {
        request(SYSTEM_ALERT_WINDOW, REQUEST_INSTALL_PACKAGES, CAMERA)
        val pages = listOf(shadowOf(activity).nextStartedActivityForResult, shadowOf(activity).nextStartedActivityForResult)
        val asked = pages.map {
            shadowOf(activity).receiveResult(it.intent, Activity.RESULT_CANCELED, null)
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
            shadowOf(activity).lastRequestedPermission
        }
        assertNotNull(asked[0])
        // The same request object after both pages return means no second runtime request was
        // made.
        assertSame(asked[0], asked[1])
    }

    @Test
    fun grantChecksFollowTheApiLevel() {
        // Nothing is granted yet, so the check is false at API 35; the lower levels below change
        // the answer without granting READ_MEDIA_IMAGES itself.
        assertFalse(CuPermissions.isGrantedPermission(activity, READ_MEDIA_IMAGES))
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        // 13 以前按读存储权限判断
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE)
        assertTrue(CuPermissions.isGrantedPermission(activity, READ_MEDIA_IMAGES))
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1)
        // 6.0 以前安装即授予
        assertTrue(CuPermissions.isGrantedPermission(activity, CAMERA))
    }

    @Test
    fun settingsPageIsTheOverlayPageWhenItExistsElseAppDetails() {
        CuPermissions.startPermissionActivity(activity, arrayOf(SYSTEM_ALERT_WINDOW))
        shadowOf(Looper.getMainLooper()).idle()
        // With no activity resolving the overlay intent, the app-details page is opened instead.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        val overlay = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, PermissionUtils.getPackageNameUri(activity))
        // Registering a ResolveInfo for the overlay intent makes it resolvable, so the next call
        // opens the overlay page.
        shadowOf(activity.packageManager).addResolveInfoForIntent(overlay, ResolveInfo())
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        CuPermissions.startPermissionActivity(activity, arrayOf(SYSTEM_ALERT_WINDOW))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
    }
}
