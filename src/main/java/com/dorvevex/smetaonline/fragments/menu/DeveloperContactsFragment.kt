/*
 * Shows the developer contacts screen with a collapsible feedback form whose subject and body are
 * handed to an email app. Clicking the feedback text toggles the form between visible and gone.
 * Clicking the send icon builds a mailto intent from the two fields and lets the user pick a mail
 * client through a chooser.
 */
package com.dorvevex.smetaonline.fragments.menu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseFragment
import com.dorvevex.smetaonline.util.ui.string
import com.dorvevex.smetaonline.util.ui.hideKeyboard

class DeveloperContactsFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_developer_contacts

    override fun getTitle(): CharSequence = getString(R.string.developer_contacts)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.developerFeedbackTextView).setOnClickListener {
            // Toggle the feedback form between shown and gone
            requireView().findViewById<ConstraintLayout>(R.id.feedbackContainer).visibility =
                if (requireView().findViewById<ConstraintLayout>(R.id.feedbackContainer).visibility == View.VISIBLE) View.GONE else View.VISIBLE

            // The keyboard is hidden on every toggle, so it does not stay open over a form that
            // has just been collapsed.
            activity?.hideKeyboard()
        }

        requireView().findViewById<ImageView>(R.id.sendImageView).setOnClickListener {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the URI's
            // address becomes the recipient.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@contact.example", null)
            )

            intent.putExtra(Intent.EXTRA_SUBJECT, requireView().findViewById<EditText>(R.id.subjectEditText).string)
            intent.putExtra(Intent.EXTRA_TEXT, requireView().findViewById<EditText>(R.id.bodyEditText).string)
            // The chooser appears on each send, titled with the sending_email string, instead of
            // silently using a default mail app.
            startActivity(Intent.createChooser(intent, getString(R.string.sending_email)))
        }
    }
}
