/*
 * Creates the BLE helper from the application context of anyContext, falling back to the top
 * activity, configured with CTJsObBluetooth.bleConfig.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.evolving.android.util.CTContextUtils
import com.melberix.utils.util.CuActivityUtils
import com.taltaria.jdcrble.JdcrBleHelper

internal object ManagerFactory : () -> JdcrBleHelper {
    override fun invoke(): JdcrBleHelper {
        return JdcrBleHelper(
            (CTContextUtils.anyContext ?: CuActivityUtils.getTopActivity()).applicationContext,
            CTJsObBluetooth.bleConfig
        )
    }
}
