/*
 * The four states of a test-notification check; Success and Error carry their display text.
 */
package ru.norvotix.messages.feature.settings

/** Состояние проверки тестового уведомления. */
sealed interface NotificationTestState {
    data object Idle : NotificationTestState
    data object Loading : NotificationTestState
    data class Success(val message: String) : NotificationTestState
    data class Error(val message: String) : NotificationTestState
}
