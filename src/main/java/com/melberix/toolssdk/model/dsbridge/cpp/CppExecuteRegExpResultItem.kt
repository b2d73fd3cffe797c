/*
 * Holds one regular-expression match entry made of six nullable fields, of which tips and regExp
 * can be read from outside, with value equality, hashing and text across all six.
 */
package com.melberix.toolssdk.model.dsbridge.cpp

class CppExecuteRegExpResultItem {
    private val intent: String? = null
    private val result: String? = null
    val tips: String? = null
    val regExp: String? = null
    private val condition: Int? = null
    private val line: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CppExecuteRegExpResultItem) return false

        if (intent != other.intent) return false
        if (result != other.result) return false
        if (tips != other.tips) return false
        if (regExp != other.regExp) return false
        if (condition != other.condition) return false
        if (line != other.line) return false

        return true
    }

    override fun hashCode(): Int {
        // The accumulator is named result1 because result is a field here. Folding runs in field
        // order and each null adds 0, so an item with every field null hashes to 0.
        var result1 = intent?.hashCode() ?: 0
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        result1 = 31 * result1 + (tips?.hashCode() ?: 0)
        result1 = 31 * result1 + (regExp?.hashCode() ?: 0)
        result1 = 31 * result1 + (condition?.hashCode() ?: 0)
        result1 = 31 * result1 + (line?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        return "CppExecuteRegExpResultItem(intent=$intent, result=$result, tips=$tips, regExp=$regExp, condition=$condition, line=$line)"
    }
}
