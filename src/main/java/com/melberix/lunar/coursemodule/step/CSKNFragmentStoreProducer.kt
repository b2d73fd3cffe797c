/*
 * Resolves the ViewModelStore lazily: each call asks ownerProducer for its owner and returns that
 * owner's store.
 */
package com.melberix.lunar.coursemodule.step

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class CSKNFragmentStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }

}
