/*
 * Registers a new account through serverStorage, then stores the returned token, fetches and
 * stores the profile, and clears the stored credentials if any step fails.
 */
package com.dorvevex.smetaonline.domain.signup

import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class SignUpUseCase : UseCase() {

    private val localStorage: SmetaLocalStorage by LocalStorageProvider()


    /**
     * The steps run in order, and only on subscription. The token is saved once signup succeeds,
     * and the profile request starts after that. The final doOnError resets the token and user
     * info whether signup or the profile fetch failed. The method emits the fetched UserProfile,
     * not the signup response.
     */
    fun signUp(
            token: String?,
            email: String,
            password: String,
            phone: String,
            firstName: String,
            middleName: String,
            lastName: String,
            accountType: SimplePickItem,
            currency: SimplePickItem,
            accountStatus: SimplePickItem
    ): Single<UserProfile> {

        // Only id value of each picked item is sent.
        return serverStorage.signup(
                email,
                password,
                phone,
                firstName,
                middleName,
                lastName,
                accountType.getIdValue(),
                currency.getIdValue(),
                accountStatus.getIdValue()
        )
                .doOnSuccess { localStorage.writeToken(it.token) }
                .flatMap { serverStorage.getMyProfile() }
                .doOnSuccess { localStorage.writeMyProfile(it) }
                .doOnError { localStorage.resetTokenAndUserInfo() }
    }

}
