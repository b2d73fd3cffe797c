/*
 * Callback run when a view becomes visible, so it can report an exposure.
 */
package com.melberix.zhongcao.exposure

interface OnVisibleExposure {

    fun onVisibleExposure()

}
