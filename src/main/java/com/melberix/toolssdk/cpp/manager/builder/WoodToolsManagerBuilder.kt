package com.melberix.toolssdk.cpp.manager.builder

/**
 * WoodToolsManager.Builder 的基类
 */
abstract class WoodToolsManagerBuilder : WoodToolsManagerBuilderBiz()
