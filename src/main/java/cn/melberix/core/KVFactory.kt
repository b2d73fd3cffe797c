package cn.melberix.core

import android.content.Context

/**
 * Builds the IKV that each new CuKV uses; CuKV.init takes one.
 */
abstract class KVFactory<T : IKV> {
    abstract fun createKVInstance(context: Context): T
}
