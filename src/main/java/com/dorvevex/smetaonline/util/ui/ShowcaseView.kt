/*
 * Builds a ShowcaseView tutorial overlay on a target view, given either as a View or as a view id
 * looked up in the activity. Both builders apply the same style, plus a title and text from the
 * ShowCase resources, and replace the end button with a close button. Each then passes the
 * ShowCase to local storage via addShowCase and attaches onHideShow through onHideShowCase before
 * returning the built view.
 */
package com.dorvevex.smetaonline.util.ui

import android.view.MotionEvent
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.amlcurran.showcaseview.OnShowcaseEventListener
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider

/**
 * Obtained through the LocalStorageProvider delegate; both builders write the ShowCase through it.
 */
private val localStorage: SmetaLocalStorage by LocalStorageProvider()

fun Fragment.initShowcaseView(view: View, showCase: ShowCase, onHideShow: () -> Unit = {}): ShowcaseView {
    val builder = ShowcaseView.Builder(activity)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setTarget(ViewTarget(view))
            .setContentTitle(getString(showCase.titleResId))
            .setContentText(if (showCase.stringResId > 0) getString(showCase.stringResId) else "")
            .hideOnTouchOutside()
    val cancelButton = Button(activity)
    cancelButton.setBackgroundResource(R.drawable.bg_add_active)
    cancelButton.setText(R.string.close)
    cancelButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
    val sView = builder.replaceEndButton(cancelButton).build()
    // The ShowCase is stored when the overlay is built, before the user sees or closes it.
    localStorage.addShowCase(showCase)
    sView.onHideShowCase(onHideShow)
    return sView
}

fun Fragment.initShowcaseView(viewId: Int, showCase: ShowCase, onHideShow: () -> Unit = {}): ShowcaseView {
    val builder = ShowcaseView.Builder(activity)
            .setStyle(R.style.CustomShowcaseTheme2)
            .setTarget(ViewTarget(viewId, activity))
            .setContentTitle(getString(showCase.titleResId))
            .setContentText(getString(showCase.stringResId))
            .hideOnTouchOutside()
    val cancelButton = Button(activity)
    cancelButton.setBackgroundResource(R.drawable.bg_add_active)
    cancelButton.setText(R.string.close)
    cancelButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
    val sView = builder.replaceEndButton(cancelButton).build()

    localStorage.addShowCase(showCase)

    sView.onHideShowCase(onHideShow)

    return sView
}

fun ShowcaseView.onHideShowCase(run: () -> Unit) {
    this.setOnShowcaseEventListener(object : OnShowcaseEventListener {
        override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {
            // Only the hide event runs the callback; the other three events are ignored.
            run.invoke()
        }

        override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {
        }

        override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {
        }

        override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent?) {
        }

    })
}
