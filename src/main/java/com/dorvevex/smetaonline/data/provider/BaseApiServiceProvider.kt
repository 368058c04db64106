/*
 * Builds a Retrofit implementation of the given service interface, bound to baseUrl, that uses the
 * shared OkHttp client and Gson instance and returns RxJava 2 types from its calls.
 */
package com.dorvevex.smetaonline.data.provider

import io.reactivex.plugins.RxJavaPlugins
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class BaseApiServiceProvider<T : Any>(private val baseUrl: String, private val apiServiceClass: Class<T>)
    : IndependentProvider<T>() {
    /**
     * Both are delegated to the shared providers' Lazy values, so each is built on first access
     * and shared.
     */
    private val httpClient by OkHttpClientProvider()
    private val objectMapper by ObjectMapperProvider()

    init {
        // Runs on every construction and replaces any global handler set earlier; errors RxJava
        // cannot deliver are printed.
        RxJavaPlugins.setErrorHandler { error -> error.printStackTrace() }
    }

    override fun initInstance() = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(objectMapper))
        .build().create(apiServiceClass)

}
