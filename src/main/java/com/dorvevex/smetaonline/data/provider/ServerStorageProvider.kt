package com.dorvevex.smetaonline.data.provider

import com.dorvevex.smetaonline.data.api.SmetaEndpoint
import com.dorvevex.smetaonline.data.api.SmetaServerStorage

object ServerStorageProvider: IndependentProvider<SmetaServerStorage>() {
    /**
     * The API service is created eagerly when this object initializes, not when initInstance first
     * runs.
     */
    private val baseApiService = BaseApiServiceProvider(
        "https://estimate-service.example/api/",
        SmetaEndpoint::class.java
    )().value

    override fun initInstance() = SmetaServerStorage(baseApiService)
}
