package com.melberix.lunar.bean

/**
 * @Description 标记类不被混淆
 *
 */
interface NoProguard
