package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Snake_case keys need SerializedName; order and isVisible default to null only when constructed
 * in Kotlin.
 */
data class MasterCharacterRoleDto(
    val id: Long,
    val title: String,
    val department: String?,
    @SerializedName("role_type")
    val roleType: String,
    @SerializedName("role_type_label")
    val roleTypeLabel: String?,
    val description: String?,
    val content: String?,
    val order: Int? = null,
    @SerializedName("is_visible")
    val isVisible: Boolean? = null,
)
