// Stand-in for the push service's messaging client (no push service can be had here): only the
// members the app's service uses. Nothing delivers pushes here; a test hands a RemoteMessage to
// the app's service itself.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** A push as it arrives: its data payload. */
class RemoteMessage(val data: Map<String, String>)

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
