package ru.norvotix.messages.core.realtime

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Хранит id диалога, открытого сейчас, или null, если ни один не открыт.
 */
@Singleton
class ActiveChatTracker @Inject constructor() {
    /**
     * Volatile, so a write made on one thread is visible to readers on any other thread.
     */
    @Volatile
    var activeThreadId: Long? = null
        private set

    fun setActiveThread(threadId: Long) {
        activeThreadId = threadId
    }

    fun clearActiveThread() {
        activeThreadId = null
    }
}
