/*
 * Stores and reads single typed values in a Preferences DataStore through two blocking entry
 * points. putData and getData check the runtime type of the value or default and route it to a
 * private suspend writer or blocking reader for that type. Each of these builds a typed key from
 * the plain string name. Writes go through edit, and reads take the first snapshot of the data
 * flow, so every call waits on the calling thread for one DataStore round trip.
 */
package cn.melberix.core

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import androidx.datastore.preferences.core.doublePreferencesKey as doubleKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey as floatKey
import androidx.datastore.preferences.core.intPreferencesKey as intKey
import androidx.datastore.preferences.core.longPreferencesKey as longKey
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * 提供给dataStore使用的快速存储方式
 *
 * **!!谨慎使用!!**
 *
 * **!!该方法实际调用了[runBlocking]，可能会导致占用线程时间过长!!**
 *
 * 数据类型推荐使用基本数据类型
 *
 * 会自动判断保存类型，无需单独进行类型的判断
 * @param [key] 存储数值的key，不需要手动加前缀
 * @param [value] 存储的值，支持：
 *                - `String`
 *                - `Int`
 *                - `Long`
 *                - `Float`
 *                - `Double`
 *                - `Boolean`
 *
 */
fun <T> DataStore<Preferences>.putData(key: String, value: T) {
    // The calling thread waits here until the edit finishes. A value of any other type, null
    // included, matches no branch, so nothing is written and no error is raised.
    runBlocking {
        // The runtime type picks the key type, so putData("n", 3) stores an Int while putData("n",
        // 3L) stores a Long under the same name.
        when (value) {
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is Boolean -> putBoolean(key, value)
        }
    }
}

/**
 * 提供给dataStore使用的数据快速获取方式
 *
 * 会根据提供的默认值匹配本次读取的数据类型，数据类型推荐使用基本数据类型
 *
 * @param [key] 在存储中寻找的数值
 * @param [default] 当存储中无法找到值时使用的缺省值
 */
fun <T> DataStore<Preferences>.getData(key: String, default: T): T {
    // Each branch returns the same type as default, which makes the cast hold. A null default
    // matches no type check and reaches the exception.
    @Suppress("UNCHECKED_CAST")
    return when (default) {
        is String -> this.getString(key, default)
        is Int -> this.getInt(key, default)
        is Long -> this.getLong(key, default)
        is Float -> this.getFloat(key, default)
        is Double -> this.getDouble(key, default)
        is Boolean -> this.getBoolean(key, default)
        else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
    } as T
}

private suspend fun DataStore<Preferences>.putString(key: String, value: String) {
    // edit runs the block on a mutable copy and suspends until the new preferences are persisted.
    this.edit {
        it[stringKey(key)] = value
    }
}

private suspend fun DataStore<Preferences>.putInt(key: String, value: Int) {
    this.edit {
        it[intKey(key)] = value
    }
}

private suspend fun DataStore<Preferences>.putLong(key: String, value: Long) {
    this.edit {
        it[longKey(key)] = value
    }
}

private suspend fun DataStore<Preferences>.putFloat(key: String, value: Float) {
    this.edit {
        it[floatKey(key)] = value
    }
}

private suspend fun DataStore<Preferences>.putDouble(key: String, value: Double) {
    this.edit {
        it[doubleKey(key)] = value
    }
}

private suspend fun DataStore<Preferences>.putBoolean(key: String, value: Boolean) {
    this.edit {
        it[booleanKey(key)] = value
    }
}


// A value stored under the same key with another type falls back to the default
private fun DataStore<Preferences>.getString(key: String, default: String): String = runBlocking {
    try {
        // first takes the current stored snapshot and stops collecting, so later changes are not
        // awaited.
        this@getString.data
            .map {
                it[stringKey(key)] ?: default
            }.first()
    } catch (e: ClassCastException) {
        default
    }
}

private fun DataStore<Preferences>.getInt(key: String, default: Int): Int = runBlocking {
    try {
        this@getInt.data
            .map {
                // For example, after putData("n", 3L), getInt("n", 0) finds a Long under "n". The
                // read throws ClassCastException, and 0 is returned.
                it[intKey(key)] ?: default
            }.first()
    } catch (e: ClassCastException) {
        default
    }
}

private fun DataStore<Preferences>.getLong(key: String, default: Long): Long = runBlocking {
    try {
        this@getLong.data
            .map {
                it[longKey(key)] ?: default
            }.first()
    } catch (e: ClassCastException) {
        default
    }
}

private fun DataStore<Preferences>.getFloat(key: String, default: Float): Float = runBlocking {
    try {
        this@getFloat.data
            .map {
                it[floatKey(key)] ?: default
            }.first()
    } catch (e: ClassCastException) {
        default
    }
}

private fun DataStore<Preferences>.getDouble(key: String, default: Double): Double = runBlocking {
    try {
        this@getDouble.data
            .map {
                it[doubleKey(key)] ?: default
            }.first()
    } catch (e: ClassCastException) {
        default
    }
}

private fun DataStore<Preferences>.getBoolean(key: String, default: Boolean): Boolean = runBlocking {
    try {
        this@getBoolean.data
            .map {
                it[booleanKey(key)] ?: default
            }.first()
    } catch (e: ClassCastException) {
        // Only ClassCastException is caught, so other failures, such as an IOException from
        // reading the file, reach the caller.
        default
    }
}
