/*
 * A reference participant; Gson maps its snake_case keys, including participant_type onto type,
 * and only roleId has a default.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class ReferenceParticipantDto(
    val id: Long,
    val label: String?,
    @SerializedName("role_id") val roleId: Long? = null,
    @SerializedName("participant_type") val type: String?,
    @SerializedName("character_role_id") val characterRoleId: Long?
)
