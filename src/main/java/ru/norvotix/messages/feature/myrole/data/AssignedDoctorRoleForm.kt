/*
 * Holds a doctor character's form answers as strings, each defaulting to empty, so any subset can
 * be set by name.
 */
package ru.norvotix.messages.feature.myrole.data

data class AssignedDoctorRoleForm(
    val characterName: String = "",
    val characterAge: String = "",
    val characterStory: String = "",
    val desiredPlay: String = "",
    val characterPath: String = "",
    val mostValuableThing: String = "",
    val reasonToBecomeDoctor: String = "",
    val memorableSuccessfulTreatment: String = "",
    val failedTreatmentSituation: String = "",
    val treatmentSacrifice: String = "",
    val masterIntro: String = "",
)
