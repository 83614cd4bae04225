/*
 * One usage of a reference; every field except id may be null.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class ReferenceUsageDto(
    val id: Long,
    val title: String?,
    @SerializedName("character_role_id") val characterRoleId: Long?,
    @SerializedName("player_name") val playerName: String?
)
