/*
 * Holds one assigned doctor role as parsed by Gson, mapping each snake_case JSON key through
 * @SerializedName onto a camelCase property.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable. characterRoleId and every text field from characterName to masterIntro
 * are nullable, and characterAge is held as a String rather than a number.
 */
data class AssignedDoctorRoleDto(
    val id: Long,
    @SerializedName("character_role_id") val characterRoleId: Long?,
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
    @SerializedName("master_intro") val masterIntro: String?
)
