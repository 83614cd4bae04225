package ru.norvotix.messages.feature.myrole.data

import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.AssignedDoctorRoleRequestDto
import ru.norvotix.messages.data.dto.AssignedPatientRoleDto
import ru.norvotix.messages.data.dto.AssignedPatientRoleRequestDto
import ru.norvotix.messages.data.dto.AssignedRoleDto
import ru.norvotix.messages.data.dto.CaseStoreRequestDto
import ru.norvotix.messages.data.dto.PlayerQuestionnaireRequestDto
import ru.norvotix.messages.data.dto.UserCaseDto
import ru.norvotix.messages.data.dto.UserCaseResponseDto
import ru.norvotix.messages.data.network.MeCaseApiService

/** Обрезает пробелы; пустую после этого строку превращает в `null`. */
internal fun String.blankToNull(): String? = trim().ifBlank { null }

/**
 * Builds the domain case from the DTO, filling every missing string with an empty string and every
 * missing flag with false, so the UI never sees nulls in the questionnaire or forms.
 */
private fun UserCaseDto.toDomain(): UserCase {
    // Anything other than the exact patient value, including null or an unknown string such as
    // "nurse", falls back to DOCTOR.
    val type = if (caseType == CaseType.PATIENT.apiValue) CaseType.PATIENT else CaseType.DOCTOR
    val questionnaire =
        PlayerQuestionnaire(
            playerPhone = playerPhone.orEmpty(),
            playerSocials = playerSocials.orEmpty(),
            playerAllergies = playerAllergies.orEmpty(),
            playerUndesiredPeople = playerUndesiredPeople.orEmpty(),
            playerTriggers = playerTriggers.orEmpty(),
            playerHealthNotes = playerHealthNotes.orEmpty(),
            playerConsent = playerConsent == true,
        )
    // The doctor form exists only for a doctor case with a non-null case body; for a patient case
    // it stays null even if the body carries doctor fields.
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
    // Mirrors the doctor branch, so at most one of the two forms is non-null; missing disease
    // lists become empty lists and missing Any/None flags become false.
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
    // A null assignedRole, or one whose type is unknown, leaves the case without an assigned role.
    val assignedRole = assignedRole?.toDomain()
    return UserCase(
        id = id,
        caseType = type,
        player = questionnaire,
        doctorApplication = doctorForm,
        patientApplication = patientForm,
        assignedRole = assignedRole,
    )
}

/**
 * The type string picks the branch: a doctor role needs its nested doctor object, a patient role
 * is built from whatever H1–H3 parts are present, and any other type yields null.
 */
private fun AssignedRoleDto.toDomain(): AssignedRole? = when (type) {
    // If the doctor object is absent, the whole assigned role becomes null rather than a Doctor
    // with an empty form.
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

    // Unlike the doctor branch, this always produces a Patient, even when all three parts are
    // null.
    CaseType.PATIENT.apiValue ->
        AssignedRole.Patient(
            patientH1 = patientH1?.toDomain(),
            patientH2 = patientH2?.toDomain(),
            patientH3 = patientH3?.toDomain(),
        )

    else -> null
}

/**
 * Copies all nine text fields, turning each null into an empty string.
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

/**
 * Every public method catches any throwable and returns AppResult.Error with code -1, carrying the
 * exception's message or a generic network one; a cancellation alone propagates to the caller.
 */
class CaseRepository @Inject constructor(
    private val api: MeCaseApiService
) {
    // Returns Success(null) when the body or its data is missing, so callers can treat that as
    // having no case yet; this differs from mapCaseResponse, which reports a missing body as error
    // -3.
    suspend fun getCase(): AppResult<UserCase?> {
        return try {
            val response = api.getCase()
            if (response.isSuccessful) {
                AppResult.Success(response.body()?.data?.toDomain())
            } else {
                AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка загрузки заявки"))
            }
        } catch (e: CancellationException) {
            // This catch must stay ahead of the Throwable one; otherwise cancellation would be
            // turned into an Error result and the coroutine would carry on as if the call had
            // finished.
            throw e
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    // Runs the pathology check first, then sends the whole form set as one payload to either the
    // create or the update endpoint, and maps the reply like the other save calls.
    suspend fun saveCase(
        existing: UserCase?,
        caseType: CaseType,
        player: PlayerQuestionnaire,
        doctorForm: DoctorApplicationForm?,
        patientForm: PatientApplicationForm?
    ): AppResult<UserCase> {
        return try {
            if (caseType == CaseType.PATIENT && patientForm != null) {
                // The return inside let leaves saveCase itself, so a validation message ends the
                // call with code 422 before any network request is made.
                patientForm.pathologyValidationError()?.let { error ->
                    return AppResult.Error(422, error)
                }
            }
            val payload = buildStorePayload(caseType, player, doctorForm, patientForm)
            // Only whether existing is null chooses the endpoint; none of its fields go into the
            // payload.
            val response: Response<UserCaseResponseDto> = if (existing == null) {
                api.createCase(payload)
            } else {
                api.updateCase(payload)
            }
            mapCaseResponse(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    // Player fields are sent exactly as entered, without blankToNull, so blank strings reach the
    // server as they are.
    suspend fun updatePlayerQuestionnaire(player: PlayerQuestionnaire): AppResult<UserCase> {
        return try {
            mapCaseResponse(
                api.updatePlayerQuestionnaire(
                    PlayerQuestionnaireRequestDto(
                        playerName = player.playerName,
                        playerPhone = player.playerPhone,
                        playerSocials = player.playerSocials,
                        playerAllergies = player.playerAllergies,
                        playerUndesiredPeople = player.playerUndesiredPeople,
                        playerTriggers = player.playerTriggers,
                        playerHealthNotes = player.playerHealthNotes,
                        playerConsent = player.playerConsent
                    )
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    // Every field is trimmed and blanks are sent as null; the section name is fixed to the doctor
    // value.
    suspend fun updateAssignedDoctor(form: AssignedDoctorRoleForm): AppResult<UserCase> {
        return try {
            mapCaseResponse(
                api.updateAssignedRole(
                    section = "doctor",
                    body = AssignedDoctorRoleRequestDto(
                        characterName = form.characterName.blankToNull(),
                        characterAge = form.characterAge.blankToNull(),
                        characterStory = form.characterStory.blankToNull(),
                        desiredPlay = form.desiredPlay.blankToNull(),
                        characterPath = form.characterPath.blankToNull(),
                        mostValuableThing = form.mostValuableThing.blankToNull(),
                        reasonToBecomeDoctor = form.reasonToBecomeDoctor.blankToNull(),
                        memorableSuccessfulTreatment = form.memorableSuccessfulTreatment.blankToNull(),
                        failedTreatmentSituation = form.failedTreatmentSituation.blankToNull(),
                        treatmentSacrifice = form.treatmentSacrifice.blankToNull()
                    )
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    suspend fun updateAssignedPatient(
        section: AssignedRoleSection,
        form: AssignedPatientRoleForm
    ): AppResult<UserCase> {
        return try {
            // QUESTIONNAIRE has no API value, so error() throws an IllegalStateException here; the
            // Throwable catch below turns it into Error(-1, "Invalid patient section") without any
            // request being sent.
            val apiValue = section.apiValue ?: error("Invalid patient section")
            mapCaseResponse(
                api.updateAssignedPatientRole(
                    section = apiValue,
                    body = AssignedPatientRoleRequestDto(
                        fullName = form.fullName.blankToNull(),
                        age = form.age.blankToNull(),
                        biography = form.biography.blankToNull(),
                        infectionStory = form.infectionStory.blankToNull(),
                        valuableItem = form.valuableItem.blankToNull(),
                        symptoms = form.symptoms.blankToNull()
                    )
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    // Maps only success or failure, since no case data is read from the response.
    suspend fun deleteCase(): AppResult<Unit> {
        return try {
            val response = api.deleteCase()
            if (response.isSuccessful) {
                AppResult.Success(Unit)
            } else {
                AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка удаления заявки"))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    // Shared by all save-style calls: an unsuccessful status becomes an Error with that status and
    // a fallback text, and a successful one must carry data to count as Success.
    private fun mapCaseResponse(response: Response<UserCaseResponseDto>): AppResult<UserCase> =
        if (response.isSuccessful) {
            val data = response.body()?.data
            if (data != null) {
                AppResult.Success(data.toDomain())
            } else {
                // A successful status with no data is reported as -3, separate from HTTP codes and
                // from -1 for thrown errors.
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка сохранения"))
        }

    // Doctor-only fields come from doctorForm and patient-only fields from patientForm, so a field
    // whose form is null is sent as null; player fields are copied unchanged.
    private fun buildStorePayload(
        caseType: CaseType,
        player: PlayerQuestionnaire,
        doctorForm: DoctorApplicationForm?,
        patientForm: PatientApplicationForm?
    ): CaseStoreRequestDto = CaseStoreRequestDto(
        playerPhone = player.playerPhone,
        playerSocials = player.playerSocials,
        playerAllergies = player.playerAllergies,
        playerUndesiredPeople = player.playerUndesiredPeople,
        playerTriggers = player.playerTriggers,
        playerHealthNotes = player.playerHealthNotes,
        playerConsent = player.playerConsent,
        caseType = caseType.apiValue,
        characterName = doctorForm?.characterName?.blankToNull(),
        characterAge = doctorForm?.characterAge?.blankToNull(),
        desiredRole = doctorForm?.desiredRole?.blankToNull(),
        secondaryDesiredRole = doctorForm?.secondaryDesiredRole?.blankToNull(),
        characterStory = doctorForm?.characterStory?.blankToNull(),
        // Doctor's answer wins; the patient's is used when the doctor form has none
        caseDesiredPlay = doctorForm?.desiredPlay?.blankToNull() ?: patientForm?.desiredPlay?.blankToNull(),
        characterPath = doctorForm?.characterPath?.blankToNull(),
        mostValuableThing = doctorForm?.mostValuableThing?.blankToNull(),
        reasonToBecomeDoctor = doctorForm?.reasonToBecomeDoctor?.blankToNull(),
        diseasesH1 = patientForm?.diseasesH1,
        diseasesH1Any = patientForm?.diseasesH1Any,
        diseasesH1None = patientForm?.diseasesH1None,
        diseasesH2 = patientForm?.diseasesH2,
        diseasesH2Any = patientForm?.diseasesH2Any,
        diseasesH2None = patientForm?.diseasesH2None,
        diseasesH3 = patientForm?.diseasesH3,
        diseasesH3Any = patientForm?.diseasesH3Any,
        diseasesH3None = patientForm?.diseasesH3None,
        customPathology = patientForm?.customPathology?.blankToNull(),
        pathologyNotes = patientForm?.pathologyNotes?.blankToNull(),
        customIdeas = patientForm?.customIdeas?.blankToNull()
    )
}
