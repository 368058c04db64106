/*
 * Supplies RxJava's shared IO scheduler for blocking work such as network and disk calls.
 */
package com.dorvevex.smetaonline.data.provider

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object SchedulerProviderIO : IndependentProvider<Scheduler>() {
    override fun initInstance(): Scheduler = Schedulers.io()
}
