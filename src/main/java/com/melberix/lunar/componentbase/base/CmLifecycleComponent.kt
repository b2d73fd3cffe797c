/*
 * Lifecycle observer contract that can also be given its owner, which may be null.
 */
package com.melberix.lunar.componentbase.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

interface CmLifecycleComponent : DefaultLifecycleObserver {

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?)

}
