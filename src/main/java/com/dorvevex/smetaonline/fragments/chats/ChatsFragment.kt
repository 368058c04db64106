/*
 * Screen that lists the user's group chats and pending invites, with pull-to-refresh and a way to
 * open a chat requested elsewhere through a sticky event bus message. The presenter fills both
 * lists through showItems and showInvites, and each of these switches the flipper between the list
 * and the empty text. An open-chat request that arrives before any chats are loaded is kept in
 * waitOpenChatId and served by the next showItems; one that arrives later is served at once.
 * Tapping a chat reaches the presenter only when checkSubscribe passes.
 */
package com.dorvevex.smetaonline.fragments.chats

import android.os.Bundle
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.OpenChatEvent
import com.dorvevex.smetaonline.data.models.ChatInvite
import com.dorvevex.smetaonline.data.models.GroupChat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatsFragment : BaseMvpFragment<ChatsPresenter, ChatsView>(), ChatsView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * -1 means no request is pending. It is set when an open-chat event arrives while the chat
     * list is empty and reset when showItems finds that chat.
     */
    private var waitOpenChatId: Int = -1
    private lateinit var chatInviteAdapter: ChatInviteAdapter
    private val chatsAdapter = ChatsAdapter()
    override fun getFragmentPresenter() = ChatsPresenter()
    override fun getTitle() = getString(R.string.menu_title_chats)
    override fun getLayout() = R.layout.fragment_chats

    override fun initialiseView() {
        // This is lateinit, so calling showInvites before this line runs would throw.
        chatInviteAdapter = ChatInviteAdapter(presenter::onAcceptClick, presenter::onRejectClick)
        chatsAdapter.setOnItemClickListener { model, _, _ ->
            if (checkSubscribe())
                presenter.onChatClick(model)
        }
        requireView().findViewById<RecyclerView>(R.id.chatsRecyclerView).adapter = chatsAdapter
        requireView().findViewById<RecyclerView>(R.id.chatInvitesRecyclerView).adapter = chatInviteAdapter
        // The first load starts before the refresh listener is attached. Results come back through
        // showItems, showInvites and showPtrIndicator.
        presenter.getChatList()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sticky OpenChatEvent posted earlier is delivered as soon as the screen registers, when
        // the chat list may still be empty, so its id is parked.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The sticky event this screen took goes with it, so a later chats screen does not open
        // the chat again.
        EventBus.getDefault().removeStickyEvent(OpenChatEvent::class.java)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onOpenChatEvent(event: OpenChatEvent) {
        if (chatsAdapter.itemCount > 0) {
            // If the chat is not in the loaded list, the request is dropped, not parked.
            val model = chatsAdapter.items?.find { x -> x.id == event.chatId }
            model?.let { presenter.onChatClick(it) }
        } else {
            waitOpenChatId = event.chatId
        }
    }

    override fun showItems(list: List<GroupChat>) {
        // This runs before the new list is set. For example, with waitOpenChatId 5, a list
        // containing id 5 opens that chat once and resets the id to -1. A list without id 5 leaves
        // the request pending for later loads.
        val model = list.find { x -> x.id == waitOpenChatId }
        if (model != null) {
            waitOpenChatId = -1
            presenter.onChatClick(model)
        }
        chatsAdapter.setItems(list)
        updateView()
    }

    override fun showInvites(list: List<ChatInvite>) {
        chatInviteAdapter.setItems(list)
        updateView()
    }

    private fun updateView() {
        // The list page shows when either chats or invites exist; the no-items text shows only
        // when both are empty.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild = if (
                chatsAdapter.itemCount > 0 || chatInviteAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
    }

    override fun onRefresh() {
        presenter.getChatList()
    }

    override fun showPtrIndicator(active: Boolean) {
        if (active)
            showPtrProgress()
        else
            hidePtrProgress()
    }

    private fun showPtrProgress() {
        val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Posting applies the change from the view's message queue, and the isRefreshing check
        // skips a post when the state already matches.
        if (layout != null && !layout.isRefreshing) {
            layout.post { layout.isRefreshing = true }
        }
    }

    private fun hidePtrProgress() {
        val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        if (layout != null && layout.isRefreshing) {
            layout.post { layout.isRefreshing = false }
        }
    }

    companion object {
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }
}
