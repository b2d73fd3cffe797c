/*
 * Gives named key-value stores for strings, ints, longs and booleans. There is one cached CuKV per
 * file name, and each one passes its calls to an IKV backend made by the factory that init set.
 * Call init before the first get for any name. The backend is built once, in the constructor, so
 * an instance created earlier keeps a null backend: its getters return defaults and its puts
 * return null.
 */
package cn.melberix.core

import android.annotation.SuppressLint
import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class CuKV private constructor(fileName: String) {

    /**
     * Built from the companion's factory and context, which are both null until init runs.
     */
    private val kvInstance: IKV? =
        mContext?.let { ctx -> mFactory?.createKVInstance(ctx) }

    /**
     * Comes after kvInstance so that the backend exists before it is opened for this file name.
     */
    init {
        kvInstance?.init(fileName)
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return kvInstance?.takeString(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return kvInstance?.takeInt(key, defaultValue) ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return kvInstance?.takeLong(key, defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return kvInstance?.takeBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * Returns null when there is no backend, and otherwise the backend's result.
     */
    fun putString(key: String, value: String): Boolean? {
        return kvInstance?.set(key, value)
    }

    fun putInt(key: String, value: Int): Boolean?  {
        return kvInstance?.set(key, value)
    }

    fun putLong(key: String, value: Long): Boolean?  {
        return kvInstance?.set(key, value)
    }

    fun putBoolean(key: String, value: Boolean): Boolean?  {
        return kvInstance?.set(key, value)
    }

    companion object {
        private val KVMap = ConcurrentHashMap<String, CuKV>()
        private var mFactory: DataStoreFactory? = null

        @SuppressLint("StaticFieldLeak")
        private var mContext: Context? = null
        fun init(factory: DataStoreFactory, context: Context) {
            mFactory = factory
            mContext = context.applicationContext
        }

        fun get(): CuKV {
            return get("DEFAULT_NAME_MELBERIX")
        }

        operator fun get(fileName: String): CuKV {
            return InstanceHolder.holder(fileName)
        }
    }

    private object InstanceHolder {
        // One shared instance per file name
        fun holder(fileName: String): CuKV {
            val instance = KVMap[fileName]
            return if (null == instance) {
                val newInstance = CuKV(fileName)
                // If another thread stored an instance first, putIfAbsent returns that one and
                // newInstance is dropped, so every caller gets the same object.
                KVMap.putIfAbsent(fileName, newInstance) ?: newInstance
            } else {
                instance
            }
        }
    }
}
