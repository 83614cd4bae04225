/*
 * Holds a patient character record keyed by a numeric id. Gson reads and writes its fields under
 * snake_case JSON names wherever they differ from the Kotlin names.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * id is the only non-nullable property; characterRoleId and every text field may be null.
 */
data class AssignedPatientRoleDto(
    val id: Long,
    @SerializedName("character_role_id")
    val characterRoleId: Long?,
    @SerializedName("full_name")
    val fullName: String?,
    val age: String?,
    val biography: String?,
    @SerializedName("infection_story")
    val infectionStory: String?,
    @SerializedName("valuable_item")
    val valuableItem: String?,
    @SerializedName("disease_description")
    val diseaseDescription: String?,
    val symptoms: String?,
    @SerializedName("phenomenon_description")
    val phenomenonDescription: String?,
    @SerializedName("phenomenon_aspects")
    val phenomenonAspects: String?
)
