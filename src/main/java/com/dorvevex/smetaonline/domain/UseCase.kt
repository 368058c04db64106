/*
 * Base for use cases that run a Single on the IO scheduler and deliver its result on the
 * main-thread scheduler. The schedulers, server storage and database come from provider delegates.
 * Each tracked subscription goes into one CompositeDisposable. clear cancels the current
 * subscriptions and leaves execute usable. dispose also cancels them, but any subscription started
 * after it is disposed as soon as it is added.
 */
package com.dorvevex.smetaonline.domain

import com.dorvevex.smetaonline.data.api.SmetaServerStorage
import com.dorvevex.smetaonline.data.localstorage.db.SmetaOnlineDatabase
import com.dorvevex.smetaonline.data.provider.DatabaseProvider
import com.dorvevex.smetaonline.data.provider.SchedulerProviderIO
import com.dorvevex.smetaonline.data.provider.SchedulerProviderMainThread
import com.dorvevex.smetaonline.data.provider.ServerStorageProvider
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class UseCase {
    private val schedulerIO: Scheduler by SchedulerProviderIO()
    private val schedulerMainThread: Scheduler by SchedulerProviderMainThread()
    protected val serverStorage: SmetaServerStorage by ServerStorageProvider()
    protected val database: SmetaOnlineDatabase by DatabaseProvider()


    private val disposables: CompositeDisposable = CompositeDisposable()

    fun <T> execute(observer: SingleObserver<T>, single: Single<T>) {
        // subscribeWith returns the observer itself, so a plain SingleObserver is left untracked,
        // and clear or dispose cannot cancel it.
        val disposable = single.subscribeOn(schedulerIO)
                .observeOn(schedulerMainThread)
                .subscribeWith(observer) as? Disposable
        // Only observers that are also Disposable can be tracked for clearing
        if (disposable != null) {
            disposables.add(disposable)
        }
    }

    fun clear() {
        // The container stays open, so later execute calls are tracked as usual.
        disposables.clear()
    }

    fun dispose() {
        // Once disposed, the container disposes anything added to it right away, so later execute
        // calls are cancelled at once.
        if (disposables.isDisposed.not()) {
            disposables.dispose()
        }
    }
}
