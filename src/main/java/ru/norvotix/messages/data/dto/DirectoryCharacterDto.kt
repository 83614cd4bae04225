/*
 * Holds one character record from JSON; its String id has the same type as the entries in a player
 * record's characterIds.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class DirectoryCharacterDto(
    val id: String,
    @SerializedName("role_id") val roleId: Long,
    val section: String,
    val name: String,
    val title: String,
    val department: String?,
    @SerializedName("player_ids") val playerIds: List<Long>
)
