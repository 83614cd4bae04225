/*
 * Holds questionnaire answers that Gson maps to keys with a player_ prefix in snake_case.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every text field is non-nullable, so callers must pass a string for each answer, and consent is
 * a plain boolean.
 */
data class PlayerQuestionnaireRequestDto(
    @SerializedName("player_name") val playerName: String,
    @SerializedName("player_phone") val playerPhone: String,
    @SerializedName("player_socials") val playerSocials: String,
    @SerializedName("player_allergies") val playerAllergies: String,
    @SerializedName("player_undesired_people") val playerUndesiredPeople: String,
    @SerializedName("player_triggers") val playerTriggers: String,
    @SerializedName("player_health_notes") val playerHealthNotes: String,
    @SerializedName("player_consent") val playerConsent: Boolean,
)
