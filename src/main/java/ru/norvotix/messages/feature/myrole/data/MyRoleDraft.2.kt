package ru.norvotix.messages.feature.myrole.data

import ru.norvotix.messages.feature.myrole.MyRoleUiState

/**
 * Only the case id is kept, while the case itself is passed back in at restore. userId goes into
 * the draft so the store can key it per user.
 */
fun MyRoleUiState.toDraft(userId: Long): MyRoleDraft = MyRoleDraft(
    userId = userId,
    caseId = case?.id,
    mode = mode,
    applicationType = applicationType,
    selectedSection = selectedSection,
    player = player,
    doctorApplication = doctorApplication,
    patientApplication = patientApplication,
    assignedDoctor = assignedDoctor,
    assignedPatientH1 = assignedPatientH1,
    assignedPatientH2 = assignedPatientH2,
    assignedPatientH3 = assignedPatientH3
)

/**
 * caseId is not read here. The restored state holds no case unless the caller passes userCase.
 */
fun MyRoleDraft.toUiState(userName: String, userCase: UserCase? = null): MyRoleUiState {
    // A name the user typed is kept. Only a blank one falls back to userName.
    val questionnaire = player.copy(
        playerName = player.playerName.ifBlank { userName }
    )
    return MyRoleUiState(
        case = userCase,
        mode = mode,
        applicationType = applicationType,
        selectedSection = selectedSection,
        player = questionnaire,
        doctorApplication = doctorApplication,
        patientApplication = patientApplication,
        assignedDoctor = assignedDoctor,
        assignedPatientH1 = assignedPatientH1,
        assignedPatientH2 = assignedPatientH2,
        assignedPatientH3 = assignedPatientH3
    )
}

private fun hasContent(questionnaire: PlayerQuestionnaire): Boolean =
    questionnaire.playerName.isNotBlank() ||
        questionnaire.playerPhone.isNotBlank() ||
        questionnaire.playerSocials.isNotBlank() ||
        questionnaire.playerAllergies.isNotBlank() ||
        questionnaire.playerUndesiredPeople.isNotBlank() ||
        questionnaire.playerTriggers.isNotBlank() ||
        questionnaire.playerHealthNotes.isNotBlank() ||
        questionnaire.playerConsent

private fun hasContent(form: DoctorApplicationForm): Boolean =
    form.characterName.isNotBlank() ||
        form.characterAge.isNotBlank() ||
        form.desiredRole.isNotBlank() ||
        form.secondaryDesiredRole.isNotBlank() ||
        form.characterStory.isNotBlank() ||
        form.desiredPlay.isNotBlank() ||
        form.characterPath.isNotBlank() ||
        form.mostValuableThing.isNotBlank() ||
        form.reasonToBecomeDoctor.isNotBlank()

private fun hasContent(form: PatientApplicationForm): Boolean =
    form.diseasesH1.isNotEmpty() ||
        form.diseasesH2.isNotEmpty() ||
        form.diseasesH3.isNotEmpty() ||
        form.customPathology.isNotBlank() ||
        form.pathologyNotes.isNotBlank() ||
        form.desiredPlay.isNotBlank() ||
        form.customIdeas.isNotBlank() ||
        form.diseasesH1Any || form.diseasesH1None ||
        form.diseasesH2Any || form.diseasesH2None ||
        form.diseasesH3Any || form.diseasesH3None

private fun hasContent(form: AssignedDoctorRoleForm): Boolean =
    form.characterName.isNotBlank() ||
        form.characterAge.isNotBlank() ||
        form.characterStory.isNotBlank() ||
        form.desiredPlay.isNotBlank() ||
        form.characterPath.isNotBlank() ||
        form.mostValuableThing.isNotBlank() ||
        form.reasonToBecomeDoctor.isNotBlank() ||
        form.memorableSuccessfulTreatment.isNotBlank() ||
        form.failedTreatmentSituation.isNotBlank() ||
        form.treatmentSacrifice.isNotBlank() ||
        form.masterIntro.isNotBlank()

private fun hasContent(form: AssignedPatientRoleForm): Boolean =
    form.fullName.isNotBlank() ||
        form.age.isNotBlank() ||
        form.biography.isNotBlank() ||
        form.infectionStory.isNotBlank() ||
        form.valuableItem.isNotBlank() ||
        form.diseaseDescription.isNotBlank() ||
        form.symptoms.isNotBlank() ||
        form.phenomenonDescription.isNotBlank() ||
        form.phenomenonAspects.isNotBlank()
