/*
 * Provides the permission module's internal logger, with "permission" as its default tag.
 */
package com.taltaria.jdcrpermission.util

import com.taltaria.jdcrlog.JdcrLogBase

internal object JdcrPermissionLog : JdcrLogBase() {
    init {
        setDefaultTag("permission")
    }
}
