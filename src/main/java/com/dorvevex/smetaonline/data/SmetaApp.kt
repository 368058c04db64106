/*
 * On construction, registers a provider of the application context; it installs MultiDex when its
 * base context is attached, and on creation stores itself in a static instance and initializes
 * Mobile Ads.
 */
package com.dorvevex.smetaonline.data

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.google.android.gms.ads.MobileAds
import com.dorvevex.smetaonline.data.provider.ContextProvider

class SmetaApp : Application() {

    init {
        // The lambda defers reading applicationContext until the provider is called, because no
        // base context is attached yet during construction.
        ContextProvider.inject { applicationContext }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        MobileAds.initialize(this)
    }

    companion object {
        /**
         * Null until onCreate runs; only this class can assign it.
         */
        var instance: SmetaApp? = null
            private set
    }
}
