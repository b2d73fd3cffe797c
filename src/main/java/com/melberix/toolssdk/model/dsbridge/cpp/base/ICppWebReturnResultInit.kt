package com.melberix.toolssdk.model.dsbridge.cpp.base

/**
 * web 返回结果的最底层
 */
abstract class ICppWebReturnResultInit
