/*
 * Drives sign-in. On start, an already logged-in user goes straight to the main view, and
 * otherwise the test button is hidden. login checks both fields, fetches the Firebase instance ID,
 * and then sends the credentials with the token through SignInUseCase. A successful login opens
 * the main view. resetPassword needs an email and shows the message from the result.
 * disposeSubscriptions disposes the use case.
 */
package com.dorvevex.smetaonline.activities.signin

import com.google.firebase.iid.FirebaseInstanceId
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.domain.signin.SignInUseCase

class SignInPresenter : BasePresenterImpl<SignInView>() {

    private val loginSuccess: (UserProfile) -> Unit = { navigator?.showMainView() }

    private val useCases = SignInUseCase()

    override fun disposeSubscriptions() {
        useCases.dispose()
    }

    override fun initialise() {
        super.initialise()
        if (isLogin()) {
            navigator?.showMainView()
        } else {
            view?.showTestAccountButton(false)
        }
    }

    fun login(email: String, password: String) {
        // Only emptiness is checked, so whitespace-only input passes.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            val instanceId = FirebaseInstanceId.getInstance()

            // The fetch is asynchronous, so the login request is sent only from one of these
            // listeners. A canceled fetch still logs in, with a null token.
            instanceId.instanceId
                .addOnSuccessListener {
                    sendFCMToken(email, password, it.token)
                }.addOnCanceledListener {
                    sendFCMToken(email, password, null)
                }

        } else {
            view?.fillAllFieldsError()
        }
    }

    private fun sendFCMToken(login: String, password: String, token: String? = null) {
        useCases.execute(
            BaseObservable(
                this,
                { loginSuccess.invoke(it) }
            ),
            useCases.login(token, login, password)
        )
    }

    fun resetPassword(email: String) {
        if (email.isEmpty()) {
            view?.showMessage(R.string.fill_email_field)
            return
        }
        useCases.execute(
            BaseObservable(
                this,
                {
                    // The message carried in the reset result is shown to the user.
                    view?.showMessage(it.message)
                }
            ),
            useCases.resetPassword(email)
        )
    }

    fun onTestAccountClick() {
        // This goes through the normal login path, so the same empty check and token step apply.
        login("test.account@mail.example", "TEST_PASSWORD_PLACEHOLDER")
    }
}
