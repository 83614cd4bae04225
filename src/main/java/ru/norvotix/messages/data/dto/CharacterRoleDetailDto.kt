package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The list item's fields plus description and content (HTML), both may be null.
 */
data class CharacterRoleDetailDto(
    val id: Long,
    val title: String,
    val department: String?,
    @SerializedName("role_type") val roleType: String?,
    @SerializedName("role_type_label") val roleTypeLabel: String?,
    val description: String?,
    val content: String?
)
