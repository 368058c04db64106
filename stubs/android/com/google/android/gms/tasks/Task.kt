// Stand-in for the push client's task type: an already succeeded task whose listeners run at once.
package com.google.android.gms.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnCanceledListener {
    fun onCanceled()
}

class Task<T> private constructor(private val result: T) {
    /**
     * The listener runs at once on the calling thread. The real Task schedules it on the main
     * thread, even when the task has already succeeded.
     */
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> = apply { listener.onSuccess(result) }

    /** A succeeded task is never canceled. */
    fun addOnCanceledListener(listener: OnCanceledListener): Task<T> = this

    companion object {
        fun <T> succeeded(result: T) = Task(result)
    }
}
