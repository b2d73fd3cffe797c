/*
 * Persisted hint state; null fields mean the value was never stored.
 */
package com.melberix.lunar.util.harmonyos

import com.melberix.lunar.bean.NoProguard

data class HarmonyDialogBean(
    var lastTime: Long?,
    var showCount: Int?,
    var showHint: Boolean?,
) : NoProguard
