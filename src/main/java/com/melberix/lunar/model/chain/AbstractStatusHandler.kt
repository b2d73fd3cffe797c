/*
 * Base of a chain of handlers. Each handler maps a ComplexStatusBean to a StatusResultBean or
 * delegates to nextHandler.
 */
package com.melberix.lunar.model.chain

import com.melberix.lunar.bean.ComplexStatusBean
import com.melberix.lunar.bean.StatusResultBean

abstract class AbstractStatusHandler {
    var nextHandler: AbstractStatusHandler? = null
    abstract fun handleStatus(bean: ComplexStatusBean?): StatusResultBean?
}
