/*
 * Holds a patient character's form answers as strings, each defaulting to empty when omitted.
 */
package ru.norvotix.messages.feature.myrole.data

data class AssignedPatientRoleForm(
    val fullName: String = "",
    val age: String = "",
    val biography: String = "",
    val infectionStory: String = "",
    val valuableItem: String = "",
    val diseaseDescription: String = "",
    val symptoms: String = "",
    val phenomenonDescription: String = "",
    val phenomenonAspects: String = "",
)
