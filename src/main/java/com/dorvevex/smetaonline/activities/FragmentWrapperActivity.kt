package com.dorvevex.smetaonline.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseActivity

/**
 * Wraps fragment into activity to be reused on parent view.
 * You have to create a [Builder] with fragment and can call basic methods, like [Builder.toolbarBackground] or [Builder.hideToolbar]
 * and then [Builder.start] or [Builder.getIntent] to receive [Intent].
 *
 */
class FragmentWrapperActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_fragment_wrapper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        // The toolbar is optional in the layout. Without one, the toolbar extras are ignored, but
        // the fragment is still attached below.
        if (bundle != null && toolbar != null) {
            val hideToolbar = bundle.getBoolean(ARG_HIDE_TOOLBAR)
            val hideToolbarShadow = bundle.getBoolean(ARG_HIDE_TOOLBAR_SHADOW)
            val background = bundle.getInt(ARG_TOOLBAR_BACKGROUND)
            toolbar?.visibility = if (hideToolbar) View.GONE else View.VISIBLE
            // The shadow is hidden whenever the toolbar is hidden, whatever the shadow flag says.
            findViewById<View>(R.id.toolbarShadowView).visibility = if (hideToolbar || hideToolbarShadow) View.GONE else View.VISIBLE
            // Zero is the Builder default and also what getInt returns for a missing key, so zero
            // means no custom background.
            if (background > 0) {
                toolbar?.setBackgroundResource(background)
            }
        }

        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, and the map entry was already removed on the first pass.
        if (savedInstanceState == null && bundle != null) {
            val tag = bundle.getString(ARG_FRAGMENT_TAG)
            println("?????????open $tag")
            // The entry is removed so the map stops holding the fragment once it is handed over. A
            // null or unknown tag leaves the container empty.
            FRAGMENT_MAP
                .remove(tag)
                ?.let {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, it)
                        .commit()
                }
        }
    }

    class Builder(private val fragment: Fragment) {
        private var hideToolbar = false
        private var hideToolbarShadow = false
        private var toolbarBackground = 0

        /**
         * Hide toolbar in [FragmentWrapperActivity]
         *
         * @param hide If set to true toolbar will be hidden
         */
        fun hideToolbar(hide: Boolean): Builder {
            hideToolbar = hide
            return this
        }

        /**
         * Hide toolbar shadow in [FragmentWrapperActivity]
         *
         * @param hide If set to true toolbar shadow will not be visible
         */
        fun hideToolbarShadow(hide: Boolean): Builder {
            hideToolbarShadow = hide
            return this
        }

        /**
         * Change Toolbar background resource in [FragmentWrapperActivity]
         *
         * @param background background resource to display on toolbar
         */
        fun toolbarBackground(@DrawableRes background: Int): Builder {
            toolbarBackground = background
            return this
        }

        /**
         * Creates new Intent to start [FragmentWrapperActivity]
         *
         * @param context Context on which [Intent] should be based on
         *
         * @return A new Intent to start [FragmentWrapperActivity]
         */
        fun getIntent(context: Context): Intent {
            // The class name plus the current millis keeps keys distinct for repeated builds of
            // the same fragment class. Two builds in the same millisecond would share a key, and
            // the later fragment replaces the earlier one.
            val tag = fragment.javaClass.name + System.currentTimeMillis()
            println("?????????put $tag")
            // An Intent carries only the tag, so the live Fragment instance is passed through this
            // static map. Each call stores a new entry.
            FRAGMENT_MAP[tag] = fragment

            val intent = Intent(context, FragmentWrapperActivity::class.java)
            intent.putExtra(ARG_FRAGMENT_TAG, tag)

            intent.putExtra(ARG_HIDE_TOOLBAR, hideToolbar)
            intent.putExtra(ARG_HIDE_TOOLBAR_SHADOW, hideToolbarShadow)
            intent.putExtra(ARG_TOOLBAR_BACKGROUND, toolbarBackground)
            return intent
        }

        /**
         * Starts [FragmentWrapperActivity]
         *
         * @param context Context which will start [FragmentWrapperActivity].
         */
        fun start(context: Context) {
            context.startActivity(getIntent(context))
        }
    }

    companion object {
        /**
         * This map is shared by all Builders and instances. Entries leave it only when an activity
         * consumes their tag.
         */
        private val FRAGMENT_MAP = HashMap<String, Fragment>()

        private const val ARG_FRAGMENT_TAG = "ARG_FRAGMENT_TAG"
        private const val ARG_HIDE_TOOLBAR = "ARG_HIDE_TOOLBAR"
        private const val ARG_HIDE_TOOLBAR_SHADOW = "ARG_HIDE_TOOLBAR_SHADOW"
        private const val ARG_TOOLBAR_BACKGROUND = "ARG_TOOLBAR_BACKGROUND"
    }
}
