package com.nemo.commonui

import java.util.Locale

/**
 * UI settings shared by the creative screens: the language their texts and material lists use,
 * and whether animations (blur screenshots) are cut down for slow devices.
 */
object NemoUIConfigManager {
    var locale: Locale = Locale.getDefault()

    var lowAnimationLevel: Boolean = false
}
