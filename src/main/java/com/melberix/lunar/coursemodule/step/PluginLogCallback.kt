/*
 * Drops every log message it receives.
 */
package com.melberix.lunar.coursemodule.step

internal object PluginLogCallback : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
