/*
 * Open, empty subclass of CppWebReturnResultCommon that adds no members of its own.
 */
package com.melberix.toolssdk.model.dsbridge.cpp.base

open class CppWebReturnResultBridge : CppWebReturnResultCommon()
