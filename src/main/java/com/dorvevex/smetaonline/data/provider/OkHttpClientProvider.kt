/*
 * Builds the shared OkHttp client. Each request whose URL does not contain api/login gets a Bearer
 * token from local storage when a non-empty one is stored. Requests then pass through the logging
 * interceptor, with 40-second read and write timeouts.
 */
package com.dorvevex.smetaonline.data.provider

import android.content.pm.ApplicationInfo
import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object OkHttpClientProvider : IndependentProvider<OkHttpClient>() {
    internal val localStorage by LocalStorageProvider()

    /**
     * A debuggable build logs full request and response bodies to stdout; any other build logs
     * nothing, since the bodies hold passwords and tokens.
     */
    private val loggingInterceptor = HttpLoggingInterceptor { message ->
        println(message)
    }.apply {
        // This reads ContextProvider when the object initializes, so the Context must be injected
        // before OkHttpClientProvider is first touched.
        level = if (ContextProvider.invoke().value.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // Authorization values are masked in log output, so the token added by the auth
        // interceptor is not printed.
        redactHeader("Authorization")
    }

    override fun initInstance(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(provideAddAuthHeaderInterceptor())
        .readTimeout(40000, TimeUnit.MILLISECONDS)
        .writeTimeout(40000, TimeUnit.MILLISECONDS)
        .addInterceptor(loggingInterceptor)
        .build()

    private fun provideAddAuthHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()

            val stringUrl = request.url().toString()

            if (!stringUrl.contains("api/login") && !TextUtils.isEmpty(localStorage.readToken())) {
                val token = localStorage.readToken()
                builder.header("Authorization", "Bearer $token")
            }
            return@Interceptor chain.proceed(builder.build())
        }
    }
}
