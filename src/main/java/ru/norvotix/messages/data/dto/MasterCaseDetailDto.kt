/*
 * Holds one case's full record as Gson decodes it from JSON. The @SerializedName annotations map
 * the snake_case keys to camelCase properties. MasterCaseDetailResponseDto wraps it.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id and caseType are non-null, so callers must handle absent or null values in every other
 * field. changedFields is a plain list of strings, and createdAt and updatedAt stay as unparsed
 * strings.
 */
data class MasterCaseDetailDto(
    val id: Long,
    val user: MasterCaseUserDto?,
    @SerializedName("case_type")
    val caseType: String,
    @SerializedName("master_player_name")
    val masterPlayerName: String?,
    @SerializedName("master_contribution_status")
    val masterContributionStatus: String?,
    @SerializedName("player_phone")
    val playerPhone: String?,
    @SerializedName("player_socials")
    val playerSocials: String?,
    @SerializedName("player_allergies")
    val playerAllergies: String?,
    @SerializedName("player_undesired_people")
    val playerUndesiredPeople: String?,
    @SerializedName("player_triggers")
    val playerTriggers: String?,
    @SerializedName("player_health_notes")
    val playerHealthNotes: String?,
    @SerializedName("player_consent")
    val playerConsent: Boolean?,
    @SerializedName("has_unread")
    val hasUnread: Boolean?,
    @SerializedName("changed_fields")
    val changedFields: List<String>?,
    val case: MasterCaseCaseDto?,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null
)
