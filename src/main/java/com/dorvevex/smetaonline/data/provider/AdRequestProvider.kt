/*
 * Supplies one lazily built, empty ad request; building it first sets the process-wide ad request
 * configuration, which marks the two listed devices as test devices.
 */
package com.dorvevex.smetaonline.data.provider

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

object AdRequestProvider : IndependentProvider<AdRequest>() {
    override fun initInstance(): AdRequest {
        val testDeviceIds = listOf("B3EEABB8EE11C2BE770B684D95219ECB", "9A85EF71DAFB491F6FC9328D72339F84")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        return AdRequest.Builder().build()
    }
}
