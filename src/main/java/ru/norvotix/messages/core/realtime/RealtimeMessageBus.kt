/*
 * Fans message events out to current collectors of events without replay, so a collector sees only
 * events emitted after it subscribes.
 */
package ru.norvotix.messages.core.realtime

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Центральная шина событий для realtime-обновлений сообщений.
 */
@Singleton
class RealtimeMessageBus @Inject constructor() {
    private val _events = MutableSharedFlow<RealtimeMessageEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<RealtimeMessageEvent> = _events.asSharedFlow()

    fun emit(event: RealtimeMessageEvent) {
        // Never suspends; if a slow collector leaves the 64-slot buffer full, the event is
        // dropped.
        _events.tryEmit(event)
    }
}
