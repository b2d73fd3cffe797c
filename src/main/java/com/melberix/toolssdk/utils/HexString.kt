/*
 * Stateless hex conversions with no shared state.
 */
package com.melberix.toolssdk.utils

/**
 * 字节与十六进制文本互转, 如 [0x0A, 0xFF] <-> "0aff"
 */
object HexString {
    /**
     * %02x prints a negative byte as unsigned, so -1 gives ff; null input gives an empty string.
     */
    fun bytesToHex(bytes: ByteArray?): String = bytes?.joinToString("") { "%02x".format(it) } ?: ""

    /** 忽略空白; 奇数长度时最后半个字节舍弃 */
    fun hexToBytes(hex: String?): ByteArray {
        val text = hex?.filterNot { it.isWhitespace() } ?: return ByteArray(0)
        // A non-hex character throws NumberFormatException. Example: "0a ff" gives [10, -1].
        return ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
}
