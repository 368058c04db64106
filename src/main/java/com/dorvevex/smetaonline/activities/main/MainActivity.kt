/*
 * Hosts the app's tabbed main screen: a bottom navigation bar built from a menu resource drives a
 * TabManager, which also takes over back and up navigation. The launch intent and any intents
 * delivered later are mapped to a tab, either by a chat id extra or by a push type extra. Chat ids
 * are passed on through a sticky EventBus event. Each tab selection is also posted as a sticky
 * event. Activity results go to the visible fragment of the menuTab host.
 */
package com.dorvevex.smetaonline.activities.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseActivity
import com.dorvevex.smetaonline.base.TabManager
import com.dorvevex.smetaonline.data.ChangeTabEvent
import com.dorvevex.smetaonline.data.OpenChatEvent
import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.models.PushType
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.util.ui.hideKeyboard
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity() {

  private val tabManager by lazy { TabManager(this) }
  private val localStorage: SmetaLocalStorage by LocalStorageProvider()

  override fun getLayout(): Int = R.layout.activity_main

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setSupportActionBar(toolbar)
    initBottomNavigation()

    // The initial controller is set only on a fresh start, so a recreated activity keeps its
    // restored tab state instead of being reset to the main controller.
    if (savedInstanceState == null) {
      tabManager.setCurrentController(tabManager.mainController)
    }

    // Handling the intent here covers cold starts, and onNewIntent covers intents delivered to an
    // instance that already exists.
    parseAndHandleIntent(intent)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    println("onNewIntent")
    if (intent != null) {
      parseAndHandleIntent(intent)
    }
  }

  private fun parseAndHandleIntent(intent: Intent) {
    // A chat extra takes priority over a push type when both are present, and a non-int value
    // yields -1. The event is posted sticky so a chat screen that subscribes after the tab switch
    // still receives it.
    if (intent.hasExtra("CHAT_ID_EXTRA")) {
      val chatId = intent.getIntExtra("CHAT_ID_EXTRA", -1)
      val bottomNavigation = findViewById<AHBottomNavigation>(R.id.bottomNavigation)
      bottomNavigation.setCurrentItem(2)
      EventBus.getDefault().postSticky(OpenChatEvent(chatId))
    } else if (intent.hasExtra("PUSH_TYPE_EXTRA")) {
      val pushType = intent.getSerializableExtra("PUSH_TYPE_EXTRA") as PushType

      println("onMessageReceived pushType: ${pushType.value}")

      val bottomNavigation = findViewById<AHBottomNavigation>(R.id.bottomNavigation)
      // Several types share a tab, for example NEWS and CALENDAR both open position 4. UPDATE and
      // UNKNOWN resolve to the current position, so the tab stays where it is.
      val position = when(pushType) {
        PushType.MESSAGE -> 2
        PushType.DOCUMENT -> 1
        PushType.INVITE_CONTACT -> 3
        PushType.APPROVE_CONTACT -> 3
        PushType.NEWS -> 4
        PushType.CALENDAR -> 4
        PushType.UPDATE -> bottomNavigation.currentItem
        PushType.UNKNOWN -> bottomNavigation.currentItem
      }

      bottomNavigation.setCurrentItem(position)
    }
  }

  fun navigateToTab(position: Int) {
    val bottomNavigation = findViewById<AHBottomNavigation>(R.id.bottomNavigation)
    bottomNavigation.setCurrentItem(position)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    println("billingProcessor onActivityResult!!!")
    // Only the NavHostFragment in menuTab is forwarded results, and only its primary navigation
    // child receives them.
    if (supportFragmentManager.findFragmentById(R.id.menuTab) != null) {
      var fragment = supportFragmentManager.findFragmentById(R.id.menuTab)
      if (fragment != null) {
        fragment = fragment as NavHostFragment
        val childFragment = fragment.childFragmentManager.primaryNavigationFragment
        childFragment?.onActivityResult(requestCode, resultCode, data)
      }

    }
  }

  override fun onSupportNavigateUp(): Boolean {
    hideKeyboard()
    // If TabManager consumes the up action it stops here; otherwise the default handling runs.
    if (tabManager.onSupportNavigateUp()) {
      return true
    }
    return super.onSupportNavigateUp()
  }

  override fun supportNavigateUpTo(upIntent: Intent) {
    hideKeyboard()
    tabManager.supportNavigateUpTo(upIntent)
  }

  /**
   * super is not called, so whether back pops a tab's stack or leaves the screen is decided by
   * TabManager alone.
   */
  override fun onBackPressed() {
    hideKeyboard()
    tabManager.onBackPressed()
  }

  fun onResumeFragment() {
    tabManager.onResumeFragment()
  }

  private fun initBottomNavigation() {
    //Initialize adapter
    val bottomNavigationAdapter = AHBottomNavigationAdapter(this, R.menu.navigation)

    //Get colors
    val colors = applicationContext.resources.getIntArray(R.array.tab_colors)

    //Initialize and bind navigation
    bottomNavigationAdapter.setupWithBottomNavigation(findViewById(R.id.bottomNavigation), colors)

    //Force show labels
    val bottomNavigation = findViewById<AHBottomNavigation>(R.id.bottomNavigation)
    bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW

    //Set accent color
    val accentColor = ContextCompat.getColor(this, R.color.blue)
    bottomNavigation.accentColor = accentColor

    //Listener
    val tabSelectedListener = object : AHBottomNavigation.OnTabSelectedListener {
      // When an already selected tab is tapped again (wasSelected is true), the change event is
      // still posted but no switch happens. Returning true lets the bar accept the selection.
      override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        this@MainActivity.hideKeyboard()
        EventBus.getDefault().postSticky(ChangeTabEvent(position))
        if (!wasSelected) {
          tabManager.switchTab(position)
        }
        return true
      }
    }
    bottomNavigation.setOnTabSelectedListener(tabSelectedListener)

    // For role 2 the first tab is disabled and greyed, and the bar starts on position 1. A missing
    // profile leaves every tab enabled.
    val userRole = localStorage.readMyProfile()?.role
    if (userRole == 2) {
      findViewById<AHBottomNavigation>(R.id.bottomNavigation).disableItemAtPosition(0)
      findViewById<AHBottomNavigation>(R.id.bottomNavigation).setItemDisableColor(Color.parseColor("#3A000000"))
      findViewById<AHBottomNavigation>(R.id.bottomNavigation).currentItem = 1
    }
  }
}
