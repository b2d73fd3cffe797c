/*
 * Declares the flag that isSuccess requires, which subclasses must provide.
 */
package com.melberix.toolssdk.model.dsbridge.cpp.base

abstract class ICppWebReturnResultBridge : ICppWebReturnResultInit() {
    internal abstract val isOtherResponseSuccess: Boolean
}
