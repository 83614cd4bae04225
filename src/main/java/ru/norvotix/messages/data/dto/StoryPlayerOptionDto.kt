/*
 * Gson reads one story player from JSON: a master player name, a doctor role, three numbered
 * patient roles, an optional user and a role type.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable, so any absent role slot or name comes through as null.
 */
data class StoryPlayerOptionDto(
    val id: Long,
    @SerializedName("master_player_name") val name: String?,
    @SerializedName("doctor_role") val doctor: StoryRoleOptionDto?,
    @SerializedName("patient_n1_role") val patientN1: StoryRoleOptionDto?,
    @SerializedName("patient_n2_role") val patientN2: StoryRoleOptionDto?,
    @SerializedName("patient_n3_role") val patientN3: StoryRoleOptionDto?,
    val user: RuleOptionDto? = null,
    @SerializedName("role_type") val roleType: String? = null
)
