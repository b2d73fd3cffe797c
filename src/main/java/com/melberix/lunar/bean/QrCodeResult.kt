package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 扫码结果：data 为码中内容，mode 为类型（如 download、kids、MIAOCODE）。
 */
data class QrCodeResult(val data: String, val mode: String? = null) : Serializable
