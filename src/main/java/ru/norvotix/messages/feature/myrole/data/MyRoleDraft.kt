package ru.norvotix.messages.feature.myrole.data

import ru.norvotix.messages.feature.myrole.MyRoleMode

/** Draft snapshot of a user's role forms. */
data class MyRoleDraft(
    val userId: Long,
    val caseId: Long?,
    val mode: MyRoleMode,
    val applicationType: CaseType?,
    val selectedSection: AssignedRoleSection,
    val player: PlayerQuestionnaire,
    val doctorApplication: DoctorApplicationForm,
    val patientApplication: PatientApplicationForm,
    val assignedDoctor: AssignedDoctorRoleForm,
    val assignedPatientH1: AssignedPatientRoleForm,
    val assignedPatientH2: AssignedPatientRoleForm,
    val assignedPatientH3: AssignedPatientRoleForm,
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * True when any of the seven forms has content, checked in order and stopping at the first
     * hit; ids, mode, application type, selected section and updatedAt never count toward it.
     */
    fun hasMeaningfulContent(): Boolean =
        hasContent(player) ||
            hasContent(doctorApplication) ||
            hasContent(patientApplication) ||
            hasContent(assignedDoctor) ||
            hasContent(assignedPatientH1) ||
            hasContent(assignedPatientH2) ||
            hasContent(assignedPatientH3)
}
