/*
 * Maps TLS alert level codes to enum values through a 256-slot lookup table built once, throwing
 * for unknown codes.
 */
package io.ktor.network.tls

internal enum class TLSAlertLevel(val code: Int) {
    WARNING(1),
    FATAL(2);

    companion object {
        /**
         * The slot index is the code, and unused slots hold null, so only 1 and 2 resolve.
         */
        private val byCode: Array<TLSAlertLevel?> = Array(0x100) { i ->
            values().firstOrNull { it.code == i }
        }

        /**
         * Codes outside 0..255 or with a null slot throw, so byCode(2) gives FATAL but byCode(3)
         * throws.
         */
        fun byCode(i: Int): TLSAlertLevel = (if (i in 0..255) byCode[i] else null)
            ?: throw IllegalArgumentException("Invalid TLS record type code: $i")
    }
}
