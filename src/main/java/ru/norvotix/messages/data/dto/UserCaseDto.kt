/*
 * Gson maps snake_case JSON keys onto these properties, parses the nested case and assigned role
 * into their own DTOs, and delivers the record inside UserCaseResponseDto's data field.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id and caseType are non-null in Kotlin; the timestamps stay raw strings that are never
 * parsed here.
 */
data class UserCaseDto(
    val id: Long,
    @SerializedName("case_type") val caseType: String,
    @SerializedName("player_phone") val playerPhone: String?,
    @SerializedName("player_socials") val playerSocials: String?,
    @SerializedName("player_allergies") val playerAllergies: String?,
    @SerializedName("player_undesired_people") val playerUndesiredPeople: String?,
    @SerializedName("player_triggers") val playerTriggers: String?,
    @SerializedName("player_health_notes") val playerHealthNotes: String?,
    @SerializedName("player_consent") val playerConsent: Boolean?,

    val case: CaseDataDto?, // Основные данные кейса

    @SerializedName("assigned_role") val assignedRole: AssignedRoleDto?,

    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?
)
