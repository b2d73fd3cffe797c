/*
 * Four string constants that name log features, each prefixed with ctl_.
 */
package com.melberix.toolssdk.utils

object ExtLogFeature2 {
    const val AI_CAHT = "ctl_ai_chat"
    const val KEYWORDS = "ctl_keywords"
    const val FULL_EMOJI = "ctl_full_emoji"
    const val GESTURE = "ctl_gesture"
}
