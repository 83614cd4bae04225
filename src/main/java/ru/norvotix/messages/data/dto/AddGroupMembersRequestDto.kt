/*
 * Request body that Gson serializes with the user IDs under the JSON key user_ids.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class AddGroupMembersRequestDto(
    @SerializedName("user_ids")
    val userIds: List<Long>
)
