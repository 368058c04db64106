/*
 * Shows one group chat's messages in a RecyclerView and lets the user send new ones, while the
 * presenter loads and sends and calls back into addItem, addItems and showItems. The first page is
 * requested in initialiseView only when the adapter is empty. Scrolling to the end of the list
 * asks the presenter for the next page, keyed by the id of the adapter's last item. The fragment
 * is registered on the EventBus from onCreate to onDestroy. Incoming messages for this chat are
 * inserted at index 0, and a notification is raised unless isShow is true; resume, pause and tab
 * change events keep isShow up to date.
 */
package com.dorvevex.smetaonline.fragments.chatdetails

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.ChangeTabEvent
import com.dorvevex.smetaonline.data.NewMessageEvent
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.data.models.SmetaUser
import kotlinx.android.synthetic.main.fragment_chat_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatDetailsFragment : BaseMvpFragment<ChatDetailsPresenter, ChatDetailsView>(), ChatDetailsView {

    companion object {
        /**
         * Child indexes of viewFlipper picked by updateView: the list when the adapter has items,
         * the empty-state text otherwise.
         */
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    private val fragmentArgs: ChatDetailsFragmentArgs by navArgs()

    @Suppress("MemberVisibilityCanBePrivate")
    var groupChat: GroupChat? = null

    /**
     * Read by onNewMessageEvent, which skips the notification for a message of this chat only
     * while this is true.
     */
    private var isShow: Boolean = false
    private val chatMessagesAdapter = ChatMessagesAdapter()

    override fun getFragmentPresenter(): ChatDetailsPresenter = ChatDetailsPresenter()
    override fun getTitle(): String? = fragmentArgs.groupChat?.chatTitle

    override fun initialiseView() {
        groupChat = fragmentArgs.groupChat

        messagesRecyclerView.adapter = chatMessagesAdapter

        // Without a chat in the arguments, no history is loaded and the send button gets no
        // listener.
        groupChat?.let { chat ->
            if (chatMessagesAdapter.itemCount == 0) {
                presenter.getChatList(chat.id, null)
            }
            sendImageView.setOnClickListener {
                val sendMessage = messageEditText?.text.toString()
                presenter.sendMessage(chat.id, sendMessage)
                // The field is cleared as soon as the request starts, not when it succeeds.
                messageEditText.setText(null)
            }
        }
        addUserImageView.setOnClickListener {
            navigator.showInviteToChatContacts(fragmentArgs.groupChat)
        }

        // The cast throws ClassCastException unless the layout gives messagesRecyclerView a
        // LinearLayoutManager.
        val layoutManager = messagesRecyclerView.layoutManager as LinearLayoutManager
        messagesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount: Int = layoutManager.childCount
                val total: Int = layoutManager.itemCount
                val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
                // True once the last visible row reaches the end, e.g. first visible 15 plus 6
                // visible children gives 21 >= 20 items. This fires on every scroll event, so the
                // presenter's loading and isLastPage flags filter out the repeats.
                if (firstVisibleItem + visibleItemCount >= total) {
                    chatMessagesAdapter.items?.lastOrNull()?.let {
                        presenter.onScrollLastItem(it.id)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        isShow = true
    }

    override fun onPause() {
        isShow = false
        super.onPause()
    }

    @Subscribe
    fun onChangeTabEvent(event: ChangeTabEvent) {
        // Without a thread mode this runs on the posting thread. The screen counts as shown only
        // when tab position 2 is selected and the fragment is resumed.
        isShow = event.position == 2 && isResumed
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onNewMessageEvent(event: NewMessageEvent) {
        val chatId = event.chatId
        // Messages for the open chat are added and only notify when the screen is not shown;
        // messages for other chats always notify.
        if (groupChat != null && chatId == groupChat!!.id) {
            addItem(event.chatMessage)
            if (isShow) return
        }
        event.generateNotification.invoke()
    }

    override fun receiveMyProfile(profile: SmetaUser) {
        chatMessagesAdapter.smetaUser = profile
    }

    override fun addItem(chatMessage: ChatMessage) {
        // Drops a message whose id is already listed, e.g. one added both from sendMessage's
        // result and from a NewMessageEvent.
        if (chatMessagesAdapter.items?.firstOrNull { it.id == chatMessage.id } != null) {
            return
        }
        // Index 0 holds the newest message, and scrolling there keeps it in view.
        chatMessagesAdapter.addItem(0, chatMessage)
        messagesRecyclerView.scrollToPosition(0)
        updateView()
    }

    /**
     * Used for pages after the first, while showItems replaces the whole list with the first page.
     */
    override fun addItems(list: List<ChatMessage>) {
        chatMessagesAdapter.addItems(list)
        updateView()
    }

    override fun showItems(list: List<ChatMessage>) {
        chatMessagesAdapter.setItems(list)

        updateView()
    }

    private fun updateView() {
        // Does nothing when the view is not available.
        viewFlipper?.let {
            it.displayedChild = if (chatMessagesAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
        }
    }

    override fun getLayout(): Int = R.layout.fragment_chat_details
}
