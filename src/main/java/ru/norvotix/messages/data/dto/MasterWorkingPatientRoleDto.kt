/*
 * Holds one patient role as Gson reads it from JSON, where snake_case keys map to properties
 * through SerializedName, while age, biography, symptoms and the four linked-entity lists use
 * their property names unchanged.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves that property null; the last six
 * also default to null, so Kotlin callers building an instance may omit them.
 */
data class MasterWorkingPatientRoleDto(
    @SerializedName("full_name") val fullName: String?,
    val age: String?,
    val biography: String?,
    @SerializedName("infection_story") val infectionStory: String?,
    @SerializedName("valuable_item") val valuableItem: String?,
    @SerializedName("disease_description") val diseaseDescription: String?,
    val symptoms: String?,
    @SerializedName("phenomenon_description") val phenomenonDescription: String?,
    @SerializedName("phenomenon_aspects") val phenomenonAspects: String?,
    @SerializedName("master_technical_info") val masterTechnicalInfo: String?,
    @SerializedName("master_hooks") val masterHooks: String?,
    @SerializedName("master_story") val masterStory: String?,
    @SerializedName("master_player_name") val masterPlayerName: String?,
    @SerializedName("master_tags") val masterTags: String? = null,
    @SerializedName("character_role_id") val characterRoleId: Long? = null,
    val tags: List<RoleLinkedEntityDto>? = null,
    val locations: List<RoleLinkedEntityDto>? = null,
    val items: List<RoleLinkedEntityDto>? = null,
    val stories: List<RoleLinkedEntityDto>? = null
)
