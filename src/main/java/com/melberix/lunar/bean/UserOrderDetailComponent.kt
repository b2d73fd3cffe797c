/*
 * Carries an optional TransferInfo as a typed common UI component; treasure is mutable and can be
 * set after construction.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.bean.mine.TransferInfo
import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class UserOrderDetailComponent(val type: String, var treasure: TransferInfo? = null) : CommonUiComponent(type)
