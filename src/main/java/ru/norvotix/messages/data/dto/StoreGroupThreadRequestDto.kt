/*
 * Holds a name plus member user ids, which Gson serializes under user_ids.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class StoreGroupThreadRequestDto(
    val name: String,
    @SerializedName("user_ids") val userIds: List<Long>,
)
