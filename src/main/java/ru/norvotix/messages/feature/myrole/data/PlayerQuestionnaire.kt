/*
 * Holds a player's questionnaire answers as immutable values; every field has a default, so an
 * empty form needs no arguments.
 */
package ru.norvotix.messages.feature.myrole.data

data class PlayerQuestionnaire(
    val playerName: String = "",
    val playerPhone: String = "",
    val playerSocials: String = "",
    val playerAllergies: String = "",
    val playerUndesiredPeople: String = "",
    val playerTriggers: String = "",
    val playerHealthNotes: String = "",
    val playerConsent: Boolean = false,
)
