/*
 * Base for screens that inflate a subclass layout into a full-screen frame, lay a centered
 * progress bar over it, and bind views with ButterKnife. onCreate builds that frame from
 * getLayout(), sets it as content, then binds, so a view with the toolbar id becomes the action
 * bar with an up arrow that acts as back. Subclasses switch the overlay through
 * showProgressIndicator and also get toasts and typed view lookups.
 */
package com.dorvevex.smetaonline.base

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.dorvevex.smetaonline.R

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Created on first access, so screens that never use it don't build one.
     */
    val navigator by lazy { ActivityViewNavigator(this) }
    /**
     * Stays null when the layout has no view with this id, and onCreate then skips the action bar
     * setup.
     */
    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    /**
     * Returning 0 yields a content frame that holds only the progress bar.
     */
    @LayoutRes
    abstract fun getLayout(): Int

    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        val inflater = LayoutInflater.from(this)
        // The content must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(createContentView(inflater))
        ButterKnife.bind(this)
        toolbar?.let {
            setSupportActionBar(it)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

    }

    /**
     * The toolbar's up arrow does the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    // Wraps the activity layout in a frame so a centered progress bar can overlay it
    private fun createContentView(inflater: LayoutInflater): FrameLayout {
        val container = FrameLayout(inflater.context)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if (getLayout() != 0)
            inflater.inflate(getLayout(), container)


        // Added after the layout, so as the frame's last child it draws above the content.
        progressBar = addProgressBar(container)

        return container
    }

    private fun addProgressBar(parent: FrameLayout): ProgressBar {
        val bar = ProgressBar(parent.context)
        // Starts hidden; showProgressIndicator(false) later uses GONE instead.
        bar.visibility = View.INVISIBLE
        val size = bar.resources.getDimension(R.dimen.progress_bar_size).toInt()
        val progressBarParams = FrameLayout.LayoutParams(size, size)
        progressBarParams.gravity = Gravity.CENTER
        parent.addView(bar, progressBarParams)
        return bar
    }

    private fun changeStatusBarColor(colorId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, colorId)
        }
    }

    protected fun toast(@StringRes messageRes: Int) {
        toast(getString(messageRes))
    }

    protected fun toast(message: CharSequence?) {
        // Messages over 50 characters stay up longer: 60 characters gives LENGTH_LONG, while 50
        // characters or a null message gives LENGTH_SHORT.
        Toast.makeText(this, message, if ((message?.length ?: 0) > 50) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun showProgressIndicator(show: Boolean) {
        // Needs onCreate to have run, since progressBar is only assigned there.
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Each lookup returns the view as the type the caller asks for, so the id must name a view of
     * that type in the content.
     */
    fun textView(@IdRes id: Int): TextView = findViewById(id)

    fun imageView(@IdRes id: Int): ImageView = findViewById(id)

    fun button(@IdRes id: Int): Button = findViewById(id)

    fun group(@IdRes id: Int): Group = findViewById(id)


}
