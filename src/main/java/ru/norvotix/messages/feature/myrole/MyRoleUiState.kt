/*
 * Holds one snapshot of the role screen: its mode, the user's case, separate forms for the player
 * questionnaire, the doctor and patient applications and the doctor and three patient assigned
 * roles, plus loading, saving and message fields.
 */
package ru.norvotix.messages.feature.myrole

import ru.norvotix.messages.feature.myrole.data.AssignedDoctorRoleForm
import ru.norvotix.messages.feature.myrole.data.AssignedPatientRoleForm
import ru.norvotix.messages.feature.myrole.data.AssignedRoleSection
import ru.norvotix.messages.feature.myrole.data.CaseType
import ru.norvotix.messages.feature.myrole.data.DoctorApplicationForm
import ru.norvotix.messages.feature.myrole.data.PatientApplicationForm
import ru.norvotix.messages.feature.myrole.data.PlayerQuestionnaire
import ru.norvotix.messages.feature.myrole.data.UserCase

/**
 * Every property has a default, so MyRoleUiState() starts in LOADING mode with empty forms, no
 * case and no messages. As a data class, any single field can be changed through the generated
 * copy.
 */
data class MyRoleUiState(
    val mode: MyRoleMode = MyRoleMode.LOADING,
    val case: UserCase? = null,
    val applicationType: CaseType? = null,
    val selectedSection: AssignedRoleSection = AssignedRoleSection.QUESTIONNAIRE,
    val player: PlayerQuestionnaire = PlayerQuestionnaire(),
    val doctorApplication: DoctorApplicationForm = DoctorApplicationForm(),
    val patientApplication: PatientApplicationForm = PatientApplicationForm(),
    val assignedDoctor: AssignedDoctorRoleForm = AssignedDoctorRoleForm(),
    val assignedPatientH1: AssignedPatientRoleForm = AssignedPatientRoleForm(),
    val assignedPatientH2: AssignedPatientRoleForm = AssignedPatientRoleForm(),
    val assignedPatientH3: AssignedPatientRoleForm = AssignedPatientRoleForm(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
    val saveError: String? = null,
    val saveMessage: String? = null,
)
