package ru.norvotix.messages.feature.myrole.data

import ru.norvotix.messages.data.dto.AssignedPatientRoleDto
import ru.norvotix.messages.data.dto.AssignedRoleDto
import ru.norvotix.messages.data.dto.UserCaseDto

/** Обрезает пробелы; пустую после этого строку превращает в `null`. */
internal fun String.blankToNull(): String? = trim().ifBlank { null }

private fun UserCaseDto.toDomain(): UserCase {
    // Anything other than exactly "patient", including null or an unknown string, is treated as
    // DOCTOR, so every case still gets a type.
    val type = if (caseType == CaseType.PATIENT.apiValue) CaseType.PATIENT else CaseType.DOCTOR
    // Missing questionnaire text becomes an empty string. Consent counts only when the server sent
    // exactly true, so null reads as no consent.
    val questionnaire =
        PlayerQuestionnaire(
            phone = playerPhone.orEmpty(),
            socials = playerSocials.orEmpty(),
            allergies = playerAllergies.orEmpty(),
            undesiredPeople = playerUndesiredPeople.orEmpty(),
            triggers = playerTriggers.orEmpty(),
            healthNotes = playerHealthNotes.orEmpty(),
            consent = playerConsent == true,
        )
    // Built only for doctor cases that have a case body. A patient case or a missing body leaves
    // it null.
    val doctorForm =
        if (type == CaseType.DOCTOR && case != null) {
            DoctorApplicationForm(
                characterName = case.characterName.orEmpty(),
                characterAge = case.characterAge.orEmpty(),
                desiredRole = case.desiredRole.orEmpty(),
                secondaryDesiredRole = case.secondaryDesiredRole.orEmpty(),
                characterStory = case.characterStory.orEmpty(),
                desiredPlay = case.desiredPlay.orEmpty(),
                characterPath = case.characterPath.orEmpty(),
                mostValuableThing = case.mostValuableThing.orEmpty(),
                reasonToBecomeDoctor = case.reasonToBecomeDoctor.orEmpty(),
            )
        } else {
            null
        }
    // Built like the doctor form: null lists become empty lists and null flags become false.
    val patientForm =
        if (type == CaseType.PATIENT && case != null) {
            PatientApplicationForm(
                diseasesH1 = case.diseasesH1 ?: emptyList(),
                diseasesH1Any = case.diseasesH1Any == true,
                diseasesH1None = case.diseasesH1None == true,
                diseasesH2 = case.diseasesH2 ?: emptyList(),
                diseasesH2Any = case.diseasesH2Any == true,
                diseasesH2None = case.diseasesH2None == true,
                diseasesH3 = case.diseasesH3 ?: emptyList(),
                diseasesH3Any = case.diseasesH3Any == true,
                diseasesH3None = case.diseasesH3None == true,
                customPathology = case.customPathology.orEmpty(),
                pathologyNotes = case.pathologyNotes.orEmpty(),
                desiredPlay = case.desiredPlay.orEmpty(),
                customIdeas = case.customIdeas.orEmpty(),
            )
        } else {
            null
        }
    val assignedRole = assignedRole?.toDomain()
    return UserCase(
        caseId = id,
        caseType = type,
        questionnaire = questionnaire,
        doctorForm = doctorForm,
        patientForm = patientForm,
        assignedRole = assignedRole,
    )
}

/**
 * Yields null for an unrecognised type, and also for the doctor type when the doctor body is
 * missing.
 */
private fun AssignedRoleDto.toDomain(): AssignedRole? = when (type) {
    CaseType.DOCTOR.apiValue -> doctor?.let {
        AssignedRole.Doctor(
            AssignedDoctorRole(
                id = it.id,
                form = AssignedDoctorRoleForm(
                    characterName = it.characterName.orEmpty(),
                    characterAge = it.characterAge.orEmpty(),
                    characterStory = it.characterStory.orEmpty(),
                    desiredPlay = it.desiredPlay.orEmpty(),
                    characterPath = it.characterPath.orEmpty(),
                    mostValuableThing = it.mostValuableThing.orEmpty(),
                    reasonToBecomeDoctor = it.reasonToBecomeDoctor.orEmpty(),
                    memorableSuccessfulTreatment = it.memorableSuccessfulTreatment.orEmpty(),
                    failedTreatmentSituation = it.failedTreatmentSituation.orEmpty(),
                    treatmentSacrifice = it.treatmentSacrifice.orEmpty(),
                    masterIntro = it.masterIntro.orEmpty(),
                ),
            )
        )
    }

    // Always yields Patient for the patient type, even when all three slots are null.
    CaseType.PATIENT.apiValue ->
        AssignedRole.Patient(
            patientH1 = patientH1?.toDomain(),
            patientH2 = patientH2?.toDomain(),
            patientH3 = patientH3?.toDomain(),
        )

    else -> null
}

/**
 * Every missing text field becomes an empty string, and id passes through unchanged.
 */
private fun AssignedPatientRoleDto.toDomain() =
    AssignedPatientRole(
        id = id,
        form =
            AssignedPatientRoleForm(
                fullName = fullName.orEmpty(),
                age = age.orEmpty(),
                biography = biography.orEmpty(),
                infectionStory = infectionStory.orEmpty(),
                valuableItem = valuableItem.orEmpty(),
                diseaseDescription = diseaseDescription.orEmpty(),
                symptoms = symptoms.orEmpty(),
                phenomenonDescription = phenomenonDescription.orEmpty(),
                phenomenonAspects = phenomenonAspects.orEmpty(),
            ),
    )
