/*
 * Holds one case's summary for lists, decoded by Gson like MasterCaseDetailDto but with fewer
 * fields.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Property names and JSON keys match the detail DTO's same-named fields.
 */
data class MasterCaseListItemDto(
    val id: Long,
    val user: MasterCaseUserDto?,
    @SerializedName("case_type")
    val caseType: String,
    @SerializedName("master_player_name")
    val masterPlayerName: String?,
    @SerializedName("has_unread")
    val hasUnread: Boolean?,
    val case: MasterCaseCaseDto?,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null
)
