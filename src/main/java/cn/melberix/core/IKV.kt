/*
 * Backend contract that CuKV uses: init binds a file name, the set overloads write typed values
 * and report a Boolean, and the take methods read with a default.
 */
package cn.melberix.core

interface IKV {
    fun init(fileName:String)

    fun set(key: String, value: String):Boolean

    fun set(key: String , value: Boolean):Boolean

    fun set(key: String, value: Int):Boolean

    fun set(key: String, value: Long):Boolean

    fun takeString(key: String, defaultValue: String = ""): String

    fun takeBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun takeInt(key: String, defaultValue: Int = 0): Int

    fun takeLong(key: String, defaultValue: Long = 0L): Long
}
