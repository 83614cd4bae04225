/*
 * Converts between the editable role-form UI state and a storable draft snapshot, and decides
 * whether a draft is worth keeping. toDraft captures the state but keeps only the case id, so
 * toUiState needs the full case object passed back in by the caller. hasMeaningfulContent joins
 * per-form checks with OR. Those checks treat blank text, empty disease lists and false flags as
 * no content.
 */
package ru.norvotix.messages.feature.myrole.data

import ru.norvotix.messages.feature.myrole.MyRoleMode
import ru.norvotix.messages.feature.myrole.MyRoleUiState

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
     * Only the seven forms are checked, so a draft with all forms untouched returns false even
     * when mode, applicationType, selectedSection or caseId are set. Checking stops at the first
     * form that has content.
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

/**
 * updatedAt is not passed, so it takes its default, the current time at the moment of this call. A
 * missing case gives a null caseId.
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
 * The stored caseId is not read here. The restored state gets only the userCase argument, and it
 * has no case when that argument is omitted.
 */
fun MyRoleDraft.toUiState(userName: String, userCase: UserCase? = null): MyRoleUiState {
    // A blank stored name, such as "" or "  ", is replaced with userName. A non-blank stored name
    // is kept unchanged.
    val questionnaire = player.copy(
        playerName = player.playerName.ifBlank { userName }
    )
    // updatedAt and userId are not carried into the UI state.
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

/**
 * A true playerConsent counts as content on its own, even when every text answer is blank.
 */
private fun hasContent(questionnaire: PlayerQuestionnaire): Boolean =
    questionnaire.playerName.isNotBlank() ||
        questionnaire.playerPhone.isNotBlank() ||
        questionnaire.playerSocials.isNotBlank() ||
        questionnaire.playerAllergies.isNotBlank() ||
        questionnaire.playerUndesiredPeople.isNotBlank() ||
        questionnaire.playerTriggers.isNotBlank() ||
        questionnaire.playerHealthNotes.isNotBlank() ||
        questionnaire.playerConsent

/**
 * isNotBlank treats whitespace-only answers as empty, so a form holding only spaces does not count
 * as content.
 */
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

/**
 * A disease list counts as soon as it has any element. Each Any or None flag counts when it is
 * true, even with empty lists and blank text.
 */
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

/**
 * Any one non-blank answer among these eleven, including masterIntro, is enough to count as
 * content.
 */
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

/**
 * Any one non-blank field among these nine is enough to count as content. The same check is
 * applied to each of the three patient forms.
 */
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
