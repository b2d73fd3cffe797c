/*
 * A UI component with no content, identified only by its homeFooter type string.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class HomeFooterComponent(val type: String = "homeFooter") : CommonUiComponent(type)
