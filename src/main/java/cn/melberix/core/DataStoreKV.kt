/*
 * Adapts IKV to a Preferences DataStore picked by file name through DataStoreHelper. Call init
 * first: until then dataStore is null, setters return false and getters return the caller's
 * default.
 */
package cn.melberix.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

class DataStoreKV(private val context: Context): IKV {

    /**
     * Shared by every DataStoreKV opened on the same file name, because DataStoreHelper caches
     * stores.
     */
    private var dataStore: DataStore<Preferences>? = null

    override fun init(fileName: String) {
        dataStore = DataStoreHelper.getPreferencesDataStore(context, fileName)
    }

    override fun set(key: String, value: String):Boolean {
        // apply is inline, so return true leaves set itself; true only tells that putData was
        // called.
        dataStore?.apply {
            this.putData(key, value)
            return true
        }
        return false
    }

    override fun set(key: String, value: Boolean):Boolean {
        dataStore?.apply {
            this.putData(key, value)
            return true
        }
        return false
    }

    override fun set(key: String, value: Int):Boolean {
        dataStore?.apply {
            this.putData(key, value)
            return true
        }
        return false
    }

    override fun set(key: String, value: Long):Boolean {
        dataStore?.apply {
            this.putData(key, value)
            return true
        }
        return false
    }

    override fun takeString(key: String, default: String): String {
        // Falls back to the default when the store is missing or getData yields null.
        return dataStore?.run {
            getData(key, default)
        } ?: default
    }

    override fun takeBoolean(key: String, defaultValue: Boolean): Boolean {
        return dataStore?.run {
            getData(key, defaultValue)
        } ?: defaultValue
    }

    override fun takeInt(key: String, defaultValue: Int): Int {
        return dataStore?.run {
            getData(key, defaultValue)
        } ?: defaultValue
    }

    override fun takeLong(key: String, defaultValue: Long): Long {
        return dataStore?.run {
            getData(key, defaultValue)
        } ?: defaultValue
    }
}
