/*
 * Sign-in screen that passes the typed email and password to the presenter for login or a password
 * reset. It opens sign-up through the navigator and shows or hides the test-account button when
 * the presenter asks.
 */
package com.dorvevex.smetaonline.activities.signin

import android.view.View
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import kotlinx.android.synthetic.main.fragment_sign_in.*

class SignInActivity : BaseMvpActivity<SignInPresenter, SignInView>(), SignInView {

    override fun getActivityPresenter() = SignInPresenter()

    override fun initialiseView() {
        loginButton.setOnClickListener { presenter.login(emailEditText.text.toString(), passwordEditText.text.toString()) }
        signUpButton.setOnClickListener { navigator.showSignUpView() }
        forgotPasswordTextView.setOnClickListener { presenter.resetPassword(emailEditText.text.toString()) }
    }

    override fun fillAllFieldsError() {
        toast(R.string.fill_all_fields)
    }

    override fun showTestAccountButton(show: Boolean) {
        testLogin.visibility = if (show) View.VISIBLE else View.GONE
        // The listener is attached even when the button is hidden, but a hidden button cannot be
        // clicked.
        testLogin.setOnClickListener { presenter.onTestAccountClick() }
    }

    override fun getLayout() = R.layout.fragment_sign_in
}
