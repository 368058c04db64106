/*
 * Signs a user in or requests a password reset through serverStorage, and keeps the token and
 * profile in local storage in step with the sign-in result.
 */
package com.dorvevex.smetaonline.domain.signin

import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class SignInUseCase : UseCase() {

    private val localStorage: SmetaLocalStorage by LocalStorageProvider()

    fun login(
            fcmToken: String?,
            email: String,
            password: String
    ): Single<UserProfile> {

        // The token is written before the profile request is subscribed, because flatMap starts
        // only after login succeeds. The trailing doOnError sees a failure from either request, so
        // it clears a token already stored when only the profile fetch fails.
        return serverStorage.login(email, password, fcmToken)
                .doOnSuccess { localStorage.writeToken(it.token) }
                .flatMap { serverStorage.getMyProfile() }
                .doOnSuccess { localStorage.writeMyProfile(it) }
                .doOnError { localStorage.resetTokenAndUserInfo() }
    }

    fun resetPassword(email: String): Single<MessageResponse> {
        return serverStorage.resetPassword(email)
    }


}
