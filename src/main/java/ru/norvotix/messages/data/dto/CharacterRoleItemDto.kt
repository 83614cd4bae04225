package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * A role of the public role grid; department and type may be null.
 */
data class CharacterRoleItemDto(
    val id: Long,
    val title: String,
    val department: String?,
    @SerializedName("role_type") val roleType: String?,
    @SerializedName("role_type_label") val roleTypeLabel: String?
)
