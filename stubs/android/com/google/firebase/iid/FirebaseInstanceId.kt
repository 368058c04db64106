// Stand-in for the push service's instance-id client (no push service can be had here): it hands
// out a token made on this machine, the same one for the life of the process.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

class FirebaseInstanceId private constructor() {
    private val result = object : InstanceIdResult {
        override val id = UUID.randomUUID().toString()
        override val token = "local-" + UUID.randomUUID().toString()
    }

    /**
     * This is always an already succeeded task. The real client's task completes only once a token
     * has been fetched.
     */
    val instanceId: Task<InstanceIdResult>
        get() = Task.succeeded(result)

    companion object {
        private val shared by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance() = shared
    }
}
