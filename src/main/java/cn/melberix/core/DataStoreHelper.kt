/*
 * Opens and caches Preferences DataStores by name, so every caller of a name shares one DataStore;
 * DataStore allows only one active instance per file. A new store migrates the SharedPreferences
 * file with the same name and replaces a corrupted file with empty preferences. Its work runs in a
 * shared supervisor scope that logs failures.
 */
package cn.melberix.core

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object DataStoreHelper {
    private val dataStoreMaps = ConcurrentHashMap<String, DataStore<Preferences>>()

    fun getPreferencesDataStore(appContext: Context, name: String): DataStore<Preferences> {
        var dataStore = dataStoreMaps[name]
        if (dataStore == null) {
            dataStore = createPreferencesDataStore(appContext, name)
            // If two threads both created a store, only the first one cached is returned to
            // everyone.
            dataStore = dataStoreMaps.putIfAbsent(name, dataStore) ?: dataStore
        }
        return dataStore
    }

    private fun createPreferencesDataStore(context:Context,name: String):DataStore<Preferences>{
        return PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler(
                produceNewData = { emptyPreferences() }
            ),
            migrations = listOf(SharedPreferencesMigration(context, name)),
            scope = applicationScope,
            produceFile = { context.preferencesDataStoreFile(name) }
        )
    }

    /**
     * SupervisorJob keeps one failed task from cancelling the scope's other work, and the handler
     * logs uncaught exceptions.
     */
    private val applicationScope =
        CoroutineScope(
            SupervisorJob() + Dispatchers.Default +
                    CoroutineExceptionHandler { _, throwable ->
                        Log.e("", "applicationScope:\n" + throwable.message, throwable)
                    }
        )
}
