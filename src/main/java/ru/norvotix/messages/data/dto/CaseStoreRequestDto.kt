/*
 * Holds one request body whose JSON keys come from the @SerializedName annotations, so the
 * snake_case wire names stay fixed even if the Kotlin properties are renamed. It groups the
 * player's phone, socials, allergies, undesired people, triggers, health notes and consent with a
 * case type and optional character and pathology answers. The three disease groups (h1, h2, h3)
 * share one shape: a list of strings plus separate "any" and "none" flags.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only the first eight parameters, up to caseType, lack defaults and must be passed. All later
 * ones default to null, so a caller can name just the fields it has, for example caseType plus
 * diseasesH2 and diseasesH2Any.
 */
data class CaseStoreRequestDto(
    @SerializedName("player_phone")
    val playerPhone: String,
    @SerializedName("player_socials")
    val playerSocials: String,
    @SerializedName("player_allergies")
    val playerAllergies: String,
    @SerializedName("player_undesired_people")
    val playerUndesiredPeople: String,
    @SerializedName("player_triggers")
    val playerTriggers: String,
    @SerializedName("player_health_notes")
    val playerHealthNotes: String,
    @SerializedName("player_consent")
    val playerConsent: Boolean,
    @SerializedName("case_type")
    val caseType: String,
    @SerializedName("character_name")
    val characterName: String? = null,
    @SerializedName("character_age")
    val characterAge: String? = null,
    @SerializedName("desired_role")
    val desiredRole: String? = null,
    @SerializedName("secondary_desired_role")
    val secondaryDesiredRole: String? = null,
    @SerializedName("character_story")
    val characterStory: String? = null,
    @SerializedName("case_desired_play")
    val caseDesiredPlay: String? = null,
    @SerializedName("character_path")
    val characterPath: String? = null,
    @SerializedName("most_valuable_thing")
    val mostValuableThing: String? = null,
    @SerializedName("reason_to_become_doctor")
    val reasonToBecomeDoctor: String? = null,
    @SerializedName("diseases_h1")
    val diseasesH1: List<String>? = null,
    @SerializedName("diseases_h1_any")
    val diseasesH1Any: Boolean? = null,
    @SerializedName("diseases_h1_none")
    val diseasesH1None: Boolean? = null,
    @SerializedName("diseases_h2")
    val diseasesH2: List<String>? = null,
    @SerializedName("diseases_h2_any")
    val diseasesH2Any: Boolean? = null,
    @SerializedName("diseases_h2_none")
    val diseasesH2None: Boolean? = null,
    @SerializedName("diseases_h3")
    val diseasesH3: List<String>? = null,
    @SerializedName("diseases_h3_any")
    val diseasesH3Any: Boolean? = null,
    @SerializedName("diseases_h3_none")
    val diseasesH3None: Boolean? = null,
    @SerializedName("custom_pathology")
    val customPathology: String? = null,
    @SerializedName("pathology_notes")
    val pathologyNotes: String? = null,
    @SerializedName("custom_ideas")
    val customIdeas: String? = null,
)
