/*
 * Factory function object that returns a new, empty CompositeDisposable on each call.
 */
package com.melberix.lunar.sourcespace

import io.reactivex.disposables.CompositeDisposable

private object CreateCompositeDisposable : () -> CompositeDisposable by ::CompositeDisposable
