/*
 * Permission-status callback that ignores the status and always returns true.
 */
package com.melberix.lunar.sdk.screenrecorder

import cn.melberix.cupermissions.Status

internal object AlwaysGrantedPermission : (Status) -> Boolean {

    override fun invoke(it: Status): Boolean {
        return true
    }
}
