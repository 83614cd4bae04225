/*
 * Closed set of states where only Success carries a latency in milliseconds, and Success and Error
 * each carry a message.
 */
package ru.norvotix.messages.feature.settings

/** Состояние диагностической операции. */
sealed interface DiagnosticState {
    data object Idle : DiagnosticState
    data object Loading : DiagnosticState
    data class Success(val message: String, val latencyMs: Long) : DiagnosticState
    data class Error(val message: String) : DiagnosticState
}
