/*
 * Supplies the Android main-thread scheduler, where Rx results can safely touch views.
 */
package com.dorvevex.smetaonline.data.provider

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object SchedulerProviderMainThread : IndependentProvider<Scheduler>() {
    override fun initInstance(): Scheduler = AndroidSchedulers.mainThread()
}
