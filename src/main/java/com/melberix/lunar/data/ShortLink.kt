/*
 * Holds a short-link reply. Only shortUrl can be read from outside, and all four fields take part
 * in equality, hashing and toString.
 */
package com.melberix.lunar.data

class ShortLink {
    private var code: Int=0

    private var message: String = ""

    var shortUrl: String = ""
        private set

    private var longUrl: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortLink) return false

        if (code != other.code) return false
        if (message != other.message) return false
        if (shortUrl != other.shortUrl) return false
        if (longUrl != other.longUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier scheme over the same fields as equals, so equal objects get equal
        // hashes.
        var result = code
        result = 31 * result + message.hashCode()
        result = 31 * result + shortUrl.hashCode()
        result = 31 * result + longUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShortLink(code=$code, message=$message, shortUrl=$shortUrl, longUrl=$longUrl)"
    }

}
