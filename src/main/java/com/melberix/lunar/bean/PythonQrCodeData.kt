package com.melberix.lunar.bean

/**
 * Python 作品二维码的内容：作品地址、名称、作者与作品 uuid。
 */
data class PythonQrCodeData(val url: String? = null, val name: String? = null, val userId: String? = null, val uuid: String? = null)
