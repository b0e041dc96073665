package com.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Collects subscriptions so an owner can dispose them all at once when it is destroyed.
 */
class DisposeBag {
    private val disposables = CompositeDisposable()

    fun add(vararg disposable: Disposable) {
        disposables.addAll(*disposable)
    }

    fun dispose() {
        disposables.clear()
    }
}
