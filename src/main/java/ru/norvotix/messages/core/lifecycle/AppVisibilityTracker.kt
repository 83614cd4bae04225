package ru.norvotix.messages.core.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Foreground/background tracker driven by the process lifecycle
 * (ProcessLifecycleOwner aggregates every Activity, so it's "visible"
 * while any Activity is started).
 */
@Singleton
class AppVisibilityTracker @Inject constructor() : DefaultLifecycleObserver {

    @Volatile
    var isInForeground: Boolean = false
        private set

    init {
        // This must run on the main thread. A late observer is brought up to the current state, so
        // an already-started process gets onStart immediately.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        isInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isInForeground = false
    }
}
