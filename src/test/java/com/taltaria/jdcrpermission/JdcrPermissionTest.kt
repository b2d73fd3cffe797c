package com.taltaria.jdcrpermission

import com.taltaria.jdcrpermission.util.JdcrPermissionLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JdcrPermissionTest {
    @Test
    fun permissionLogsCarryThePermissionTag() {
        JdcrPermissionLog.w("denied: android.permission.CAMERA")
        assertEquals(listOf("denied: android.permission.CAMERA"), ShadowLog.getLogsForTag("permission").map { it.msg })
    }
}
