/*
 * Holds a doctor role read from JSON with Gson: @SerializedName maps each snake_case key to a
 * property, covering the character's answers, the fields prefixed master, and lists of linked
 * tags, locations, items and stories. Every property has a nullable type, so a key that is absent
 * or null in the JSON can come through as null rather than a value.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class MasterWorkingDoctorRoleDto(
    @SerializedName("character_name") val characterName: String?,
    @SerializedName("character_age") val characterAge: String?,
    @SerializedName("character_story") val characterStory: String?,
    @SerializedName("desired_play") val desiredPlay: String?,
    @SerializedName("character_path") val characterPath: String?,
    @SerializedName("most_valuable_thing") val mostValuableThing: String?,
    @SerializedName("reason_to_become_doctor") val reasonToBecomeDoctor: String?,
    @SerializedName("memorable_successful_treatment") val memorableSuccessfulTreatment: String?,
    @SerializedName("failed_treatment_situation") val failedTreatmentSituation: String?,
    @SerializedName("treatment_sacrifice") val treatmentSacrifice: String?,
    @SerializedName("master_intro") val masterIntro: String?,
    @SerializedName("master_technical_info") val masterTechnicalInfo: String?,
    @SerializedName("master_hooks") val masterHooks: String?,
    @SerializedName("master_story") val masterStory: String?,
    @SerializedName("master_player_name") val masterPlayerName: String?,
    @SerializedName("master_tags") val masterTags: String? = null,
    @SerializedName("character_role_id") val characterRoleId: Long? = null,
    val tags: List<RoleLinkedEntityDto>? = null,
    val locations: List<RoleLinkedEntityDto>? = null,
    val items: List<RoleLinkedEntityDto>? = null,
    val stories: List<RoleLinkedEntityDto>? = null,
)
