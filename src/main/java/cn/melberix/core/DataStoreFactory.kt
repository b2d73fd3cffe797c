/*
 * Creates DataStoreKV backends for the given context.
 */
package cn.melberix.core

import android.content.Context

class DataStoreFactory: KVFactory<DataStoreKV>() {
    override fun createKVInstance(context: Context): DataStoreKV {
        return DataStoreKV(context)
    }
}
