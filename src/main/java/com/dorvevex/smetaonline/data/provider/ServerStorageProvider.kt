package com.dorvevex.smetaonline.data.provider

import com.dorvevex.smetaonline.data.api.SmetaEndpoint
import com.dorvevex.smetaonline.data.api.SmetaServerStorage

object ServerStorageProvider: IndependentProvider<SmetaServerStorage>() {
    /**
     * The API service is created eagerly when this object initializes, not when initInstance first
     * runs. The system property smeta.api.url, when set, points it at another server.
     */
    private val baseApiService = BaseApiServiceProvider(
        System.getProperty("smeta.api.url", "https://estimate-service.example/api/"),
        SmetaEndpoint::class.java
    )().value

    override fun initInstance() = SmetaServerStorage(baseApiService)
}
