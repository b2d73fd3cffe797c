/*
 * Lazily creates a private CompositeDisposable and disposes it whenever unSubscribe is called.
 */
package com.melberix.lunar.model.repository

import io.reactivex.disposables.CompositeDisposable

open class BaseRepository {

    private val mCompositeDisposable by lazy { CompositeDisposable() }

    fun unSubscribe() {
        mCompositeDisposable.dispose()
    }
}
