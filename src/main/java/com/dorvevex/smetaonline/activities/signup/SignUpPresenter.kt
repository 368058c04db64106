/*
 * Validates the sign-up form and, when it passes, runs the sign-up request through SignUpUseCase,
 * moving on to the fill-user-info screen on success.
 */
package com.dorvevex.smetaonline.activities.signup

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.domain.signup.SignUpUseCase

class SignUpPresenter : BasePresenterImpl<SignUpView>() {

    private val useCases = SignUpUseCase()

    /**
     * Receives the chosen account status and forwards it to the navigator, if one is attached.
     */
    private val signUpSuccess: (SimplePickItem) -> Unit = { navigator?.showFillUserInfoView(it) }

    override fun disposeSubscriptions() = useCases.dispose()

    fun signUp(email: String, password: String, repeatPassword: String, phone: String, firstName: String, middleName: String, lastName: String,
               accountType: SimplePickItem?, currency: SimplePickItem?, accountStatus: SimplePickItem?) {

        // Every picker must be set and every string non-empty; a string of only spaces still
        // counts as filled.
        if (accountType != null && currency != null && accountStatus != null && email.isNotEmpty() && password.isNotEmpty() &&
            repeatPassword.isNotEmpty() && phone.isNotEmpty() && firstName.isNotEmpty() && middleName.isNotEmpty() && lastName.isNotEmpty()) {
            // Checked only after the emptiness test, so an incomplete form reports missing fields
            // rather than a mismatch; on a mismatch no request is sent.
            if (password != repeatPassword) {
                view?.showMessage(R.string.password_not_match)
                return
            }
            useCases.execute(BaseObservable(this, { signUpSuccess(accountStatus) }),
                useCases.signUp(null, email, password, phone, firstName, middleName, lastName, accountType, currency, accountStatus))
        } else view?.fillAllFieldsError()
    }
}
