/*
 * Pairs a case id and type with a player's questionnaire; the doctor form, patient form and
 * assigned role may each be null.
 */
package ru.norvotix.messages.feature.myrole.data

data class UserCase(
    val id: Long,
    val caseType: CaseType,
    val player: PlayerQuestionnaire,
    val doctorApplication: DoctorApplicationForm?,
    val patientApplication: PatientApplicationForm?,
    val assignedRole: AssignedRole?,
)
