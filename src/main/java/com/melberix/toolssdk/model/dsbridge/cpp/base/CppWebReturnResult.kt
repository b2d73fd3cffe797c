package com.melberix.toolssdk.model.dsbridge.cpp.base

/**
 * 原生调用web后的返回结果
 */
class CppWebReturnResult : CppWebReturnResultBusiness()
