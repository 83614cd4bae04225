/*
 * Holds one user id, which Gson serializes under the key user_id.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class StoreDirectThreadRequestDto(
    @SerializedName("user_id") val userId: Long,
)
