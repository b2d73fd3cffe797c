/*
 * Typed player failures carrying a numeric code, with subclasses that separate network, format,
 * source and unknown causes.
 */
package com.taltaria.jdcrmediaplayer.define

import androidx.annotation.Keep

@Keep
sealed class JdcrPlayerError(private val code: Int, private val errorMessage: String) :
    Exception(errorMessage) {


    /**
     * The message comes from the Exception constructor, so it equals errorMessage; output looks
     * like PlayError(code=3, message='x').
     */
    override fun toString(): String {
        return "PlayError(code=$code, message='$message')"
    }

    @Keep
    class NetworkError(code: Int, message: String) : JdcrPlayerError(code, message)

    @Keep
    class FormatError(code: Int, message: String) : JdcrPlayerError(code, message)

    @Keep
    class SourceError(code: Int, message: String) : JdcrPlayerError(code, message)

    /**未知错误**/
    @Keep
    class UnknowError(code: Int, message: String) : JdcrPlayerError(code, message)

}
