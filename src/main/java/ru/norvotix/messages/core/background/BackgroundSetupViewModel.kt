/*
 * Exposes the current reliability status and the setup prompt's visibility to the UI. Login starts
 * the realtime service and may raise the prompt. Resuming the app while logged in restarts the
 * service and refreshes status without raising it. Every refresh hides the prompt once delivery is
 * reliable, and dismissing records the time so the repository holds the prompt back for a week.
 */
package ru.norvotix.messages.core.background

import androidx.lifecycle.ViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.norvotix.messages.core.realtime.RealtimeNotificationServiceController

class BackgroundSetupViewModel @Inject constructor(
    private val reliabilityChecker: BackgroundReliabilityChecker,
    private val setupRepository: BackgroundSetupRepository,
    private val serviceController: RealtimeNotificationServiceController,
) : ViewModel() {
    /**
     * Read once at construction, so collectors get a real status before any refresh.
     */
    private val _status = MutableStateFlow(reliabilityChecker.getStatus())
    val status: StateFlow<BackgroundReliabilityStatus> = _status.asStateFlow()

    private val _showSetupPrompt = MutableStateFlow(false)
    val showSetupPrompt: StateFlow<Boolean> = _showSetupPrompt.asStateFlow()

    fun onUserLoggedIn() {
        ensureServiceRunning()
        maybeShowPrompt()
    }

    /**
     * Does nothing when logged out. A refresh here can hide the prompt but never shows it.
     */
    fun onAppResumed(isLoggedIn: Boolean) {
        if (!isLoggedIn) return
        ensureServiceRunning()
        refreshStatus()
    }

    fun ensureServiceRunning() {
        serviceController.start()
    }

    /**
     * Shared by maybeShowPrompt and onPermissionResult. It only ever sets the prompt to false, so
     * an unreliable status leaves visibility unchanged.
     */
    fun refreshStatus(): BackgroundReliabilityStatus {
        val status = reliabilityChecker.getStatus()
        _status.value = status
        if (status.isReliable) {
            _showSetupPrompt.value = false
        }
        return status
    }

    fun maybeShowPrompt() {
        val status = refreshStatus()
        if (setupRepository.shouldShowPrompt(status)) {
            _showSetupPrompt.value = true
        }
    }

    /**
     * Records the dismissal time before hiding, so shouldShowPrompt returns false until seven days
     * have passed.
     */
    fun dismissSetupPrompt() {
        setupRepository.markPromptDismissed()
        _showSetupPrompt.value = false
    }

    fun onPermissionResult() {
        refreshStatus()
    }
}
