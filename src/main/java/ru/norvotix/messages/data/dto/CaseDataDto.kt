/*
 * Holds one case form as decoded by Gson, with each SerializedName mapping a snake_case JSON key
 * onto a camelCase property. Every property is nullable, so a key absent from the payload can come
 * through as null and readers must check before use.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The pathology part repeats one shape for h1, h2 and h3: a list of chosen entries plus separate
 * any and none flags, which nothing here keeps consistent with the list.
 */
data class CaseDataDto(
    @SerializedName("character_name") val characterName: String?,
    @SerializedName("character_age") val characterAge: String?,
    @SerializedName("desired_role") val desiredRole: String?,
    @SerializedName("secondary_desired_role") val secondaryDesiredRole: String?,
    @SerializedName("character_story") val characterStory: String?,
    @SerializedName("desired_play") val desiredPlay: String?,
    @SerializedName("character_path") val characterPath: String?,
    @SerializedName("most_valuable_thing") val mostValuableThing: String?,
    @SerializedName("reason_to_become_doctor") val reasonToBecomeDoctor: String?,

    // Pathology Selection
    @SerializedName("diseases_h1") val diseasesH1: List<String>?,
    @SerializedName("diseases_h1_any") val diseasesH1Any: Boolean?,
    @SerializedName("diseases_h1_none") val diseasesH1None: Boolean?,

    @SerializedName("diseases_h2") val diseasesH2: List<String>?,
    @SerializedName("diseases_h2_any") val diseasesH2Any: Boolean?,
    @SerializedName("diseases_h2_none") val diseasesH2None: Boolean?,

    @SerializedName("diseases_h3") val diseasesH3: List<String>?,
    @SerializedName("diseases_h3_any") val diseasesH3Any: Boolean?,
    @SerializedName("diseases_h3_none") val diseasesH3None: Boolean?,

    @SerializedName("custom_pathology") val customPathology: String?,
    @SerializedName("pathology_notes") val pathologyNotes: String?,
    @SerializedName("custom_ideas") val customIdeas: String?
)
