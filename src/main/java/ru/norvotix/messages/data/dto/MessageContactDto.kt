package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * A player one can write to; only character_name may be null.
 */
data class MessageContactDto(
    val id: Long,
    val name: String,
    val email: String,
    val role: String,
    @SerializedName("character_name") val characterName: String?,
    val label: String
)
