/*
 * Carries the token, optional expiry text, WebSocket address and channel names for a Centrifugo
 * connection.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class CentrifugoConnectionDto(
    val token: String,
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("websocket_url") val websocketUrl: String,
    val channels: List<String> = emptyList()
)
