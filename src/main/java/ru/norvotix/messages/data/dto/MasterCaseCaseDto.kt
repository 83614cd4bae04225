/*
 * Holds one case record for Gson, binding each property to a snake_case JSON key through
 * SerializedName. Free-text answers about a character and roles sit beside three parallel disease
 * groups, h1, h2 and h3, each with a list, an "any" flag, a "none" flag and a separate assigned
 * value.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its field
 * null and callers must check each field. Since every parameter has a default, Kotlin also emits a
 * no-argument constructor for Gson to use.
 */
data class MasterCaseCaseDto(
    @SerializedName("character_name") val characterName: String? = null,
    @SerializedName("character_age") val characterAge: String? = null,
    @SerializedName("desired_role") val desiredRole: String? = null,
    @SerializedName("secondary_desired_role") val secondaryDesiredRole: String? = null,
    @SerializedName("assigned_role") val assignedRole: String? = null,
    @SerializedName("character_story") val characterStory: String? = null,
    @SerializedName("desired_play") val desiredPlay: String? = null,
    @SerializedName("character_path") val characterPath: String? = null,
    @SerializedName("most_valuable_thing") val mostValuableThing: String? = null,
    @SerializedName("reason_to_become_doctor") val reasonToBecomeDoctor: String? = null,
    @SerializedName("diseases_h1") val diseasesH1: List<String>? = null,
    @SerializedName("diseases_h1_any") val diseasesH1Any: Boolean? = null,
    @SerializedName("diseases_h1_none") val diseasesH1None: Boolean? = null,
    @SerializedName("diseases_h2") val diseasesH2: List<String>? = null,
    @SerializedName("diseases_h2_any") val diseasesH2Any: Boolean? = null,
    @SerializedName("diseases_h2_none") val diseasesH2None: Boolean? = null,
    @SerializedName("diseases_h3") val diseasesH3: List<String>? = null,
    @SerializedName("diseases_h3_any") val diseasesH3Any: Boolean? = null,
    @SerializedName("diseases_h3_none") val diseasesH3None: Boolean? = null,
    @SerializedName("assigned_h1_disease") val assignedH1Disease: String? = null,
    @SerializedName("assigned_h2_disease") val assignedH2Disease: String? = null,
    @SerializedName("assigned_h3_disease") val assignedH3Disease: String? = null,
    @SerializedName("custom_pathology") val customPathology: String? = null,
    @SerializedName("pathology_notes") val pathologyNotes: String? = null,
    @SerializedName("custom_ideas") val customIdeas: String? = null
)
