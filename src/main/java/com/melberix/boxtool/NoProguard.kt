package com.melberix.boxtool

/**
 * 标记接口：实现类保持字段与方法名不被混淆（JS 桥与网络数据类）
 */
interface NoProguard
