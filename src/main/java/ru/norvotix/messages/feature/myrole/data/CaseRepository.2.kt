package ru.norvotix.messages.feature.myrole.data

import javax.inject.Inject
import retrofit2.Response
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.AssignedDoctorRoleRequestDto
import ru.norvotix.messages.data.dto.AssignedPatientRoleRequestDto
import ru.norvotix.messages.data.dto.CaseStoreRequestDto
import ru.norvotix.messages.data.dto.PlayerQuestionnaireRequestDto
import ru.norvotix.messages.data.dto.UserCaseResponseDto
import ru.norvotix.messages.data.network.MeCaseApiService

/**
 * Every public method catches any throwable and returns AppResult.Error with code -1, carrying the
 * exception's message or a generic network one, so callers never see an exception.
 */
class CaseRepository @Inject constructor(
    private val api: MeCaseApiService
) {
    /**
     * Success(null) means the reply succeeded but carries no case. Unlike mapCaseResponse, missing
     * data is not an error here.
     */
    suspend fun getCase(): AppResult<UserCase?> {
        return try {
            val response = api.getCase()
            if (response.isSuccessful) {
                val data = response.body()?.data
                AppResult.Success(if (data == null) null else toDomain(data))
            } else {
                AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка загрузки заявки"))
            }
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    suspend fun saveCase(
        existing: UserCase?,
        caseType: CaseType,
        player: PlayerQuestionnaire,
        doctorForm: DoctorApplicationForm?,
        patientForm: PatientApplicationForm?
    ): AppResult<UserCase> {
        return try {
            // Pathology rules are checked only for a patient case that has a form. A failure
            // returns 422 before any request is made.
            if (caseType == CaseType.PATIENT && patientForm != null) {
                pathologyValidationError(patientForm)?.let { error ->
                    return AppResult.Error(422, error)
                }
            }
            val payload = buildStorePayload(caseType, player, doctorForm, patientForm)
            // Both calls get the same payload; whether a case already exists decides between
            // create and update.
            val response: Response<UserCaseResponseDto> = if (existing == null) {
                api.createCase(payload)
            } else {
                api.updateCase(payload)
            }
            mapCaseResponse(response)
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    /**
     * Only the questionnaire is sent, and the reply is mapped to the whole case like any save.
     */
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
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    suspend fun updateAssignedDoctor(form: AssignedDoctorRoleForm): AppResult<UserCase> {
        return try {
            mapCaseResponse(
                api.updateAssignedRole(
                    doctorKey = "doctor",
                    payload = AssignedDoctorRoleRequestDto(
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
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    suspend fun updateAssignedPatient(
        section: AssignedRoleSection,
        form: AssignedPatientRoleForm
    ): AppResult<UserCase> {
        return try {
            // A section without an API value throws here, and the catch below turns it into
            // AppResult.Error(-1, "Invalid patient section"), so no request is sent.
            val apiValue = section.apiValue ?: error("Invalid patient section")
            mapCaseResponse(
                api.updateAssignedPatientRole(
                    sectionKey = apiValue,
                    payload = AssignedPatientRoleRequestDto(
                        fullName = form.fullName.blankToNull(),
                        age = form.age.blankToNull(),
                        biography = form.biography.blankToNull(),
                        infectionStory = form.infectionStory.blankToNull(),
                        valuableItem = form.valuableItem.blankToNull(),
                        symptoms = form.symptoms.blankToNull()
                    )
                )
            )
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    /**
     * Only the status is checked; the response body is never read.
     */
    suspend fun deleteCase(): AppResult<Unit> {
        return try {
            val response = api.deleteCase()
            if (response.isSuccessful) {
                AppResult.Success(Unit)
            } else {
                AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка удаления заявки"))
            }
        } catch (e: Throwable) {
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    /**
     * The save calls share this mapping. A successful reply without data becomes code -3, and a
     * failed one keeps its HTTP code with a message from AppErrorCode.
     */
    private fun mapCaseResponse(response: Response<UserCaseResponseDto>): AppResult<UserCase> =
        if (response.isSuccessful) {
            val data = response.body()?.data
            if (data != null) {
                AppResult.Success(toDomain(data))
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка сохранения"))
        }

    /**
     * Doctor fields are null when doctorForm is null, and patient fields are null when patientForm
     * is null. The disease fields are passed through without blankToNull.
     */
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
        desiredPlay = doctorForm?.desiredPlay?.blankToNull() ?: patientForm?.desiredPlay?.blankToNull(),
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
