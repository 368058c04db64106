package com.dorvevex.smetaonline.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.models.PushType
import com.dorvevex.smetaonline.data.models.SmetaNotification
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import com.dorvevex.smetaonline.domain.help.HelpUseCase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * Receives pushes (data keys "type", "title", "body"; a chat message also "chatId" and "message",
 * the message as JSON). Every push is stored for the notifications list. A chat message goes to the
 * open chat as a NewMessageEvent, which decides whether to notify; contact pushes also refresh the
 * contact lists; every other push shows a notification that opens its tab.
 */
class SmetaMessagingService : FirebaseMessagingService() {

    private val helpUseCase = HelpUseCase()
    private val objectMapper: Gson by ObjectMapperProvider()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val pushType = PushType.from(data["type"])
        val title = data["title"]
        val body = data["body"]
        // Runs on the io scheduler without being awaited. A failed insert is only printed and does
        // not stop the notification.
        helpUseCase.insertNotification(SmetaNotification(Calendar.getInstance(), pushType, title, body))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })

        if (pushType == PushType.MESSAGE) {
            // A missing chatId becomes -1. A non-numeric one throws NumberFormatException.
            val chatId = data["chatId"]?.toInt() ?: -1
            val chatMessage = objectMapper.fromJson(data["message"], ChatMessage::class.java)
            val event = NewMessageEvent(chatId, chatMessage) {
                // Falls back to the push type's value for the title and to the message text for
                // the body.
                showNotification(chatId, title ?: pushType.value, body ?: chatMessage.message,
                    Intent(this, MainActivity::class.java).putExtra("CHAT_ID_EXTRA", chatId))
            }
            // With no chat screen to receive the event, nothing else would notify.
            if (EventBus.getDefault().hasSubscriberForEvent(NewMessageEvent::class.java)) EventBus.getDefault().post(event)
            else event.generateNotification()
            return
        }
        // Contact pushes refresh the lists and still get a notification below.
        if (pushType == PushType.INVITE_CONTACT || pushType == PushType.APPROVE_CONTACT) {
            EventBus.getDefault().post(UpdateContactListEvent())
        }
        // Negative ids keep these apart from chat notifications, which use the chat id.
        showNotification(-1 - pushType.ordinal, title ?: pushType.value, body,
            Intent(this, MainActivity::class.java).putExtra("PUSH_TYPE_EXTRA", pushType))
    }

    private fun showNotification(id: Int, title: String, body: String?, intent: Intent) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26 (O). Creating one again with the same id is allowed, so
        // this runs on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // With SINGLE_TOP, a MainActivity already on top gets the extras through onNewIntent
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The notification id doubles as the request code, so each chat or push type keeps its own
        // PendingIntent. UPDATE_CURRENT refreshes its extras.
        val pendingIntent = PendingIntent.getActivity(this, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        manager.notify(id, NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications_bell)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build())
    }

    companion object {
        private const val CHANNEL_ID = "pushes"
    }
}
