/*
 * Serializable base for list data, carrying a string type in commonType.
 */
package com.melberix.lunar.componentbase.uicomponent

import java.io.Serializable

open class CommonUiComponent(val commonType: String) : Serializable
