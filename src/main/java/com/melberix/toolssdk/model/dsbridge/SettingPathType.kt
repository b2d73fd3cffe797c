/*
 * Wraps one nullable path string for a settings path.
 */
package com.melberix.toolssdk.model.dsbridge

data class SettingPathType(val path: String?)
