/*
 * Wraps MasterCaseApiService calls and turns each one into AppResult. request catches thrown
 * exceptions, failure maps unsuccessful responses to a message by status, and emptyResponse covers
 * bodies without data. saveAssignments validates a CaseAssignmentDraft against the roles before
 * sending its JSON. getUnreadCount bypasses AppResult and falls back to zero.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.GenericMessageDto
import ru.norvotix.messages.data.dto.MasterCaseDetailDto
import ru.norvotix.messages.data.dto.MasterCaseListItemDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.data.network.MasterCaseApiService

/**
 * The master's case list, one case with its read mark, and the assignment of roles and pathologies to a
 * case. Codes are 422 for local validation, -1 for a thrown exception, -3 for a missing body, and otherwise
 * the HTTP status.
 */
class MasterCaseRepository @Inject constructor(
    private val api: MasterCaseApiService,
) {
    /** Any failure counts as no unread cases. */
    suspend fun getUnreadCount(): Int = try {
        // A missing body or count reads as 0, the same as a failure.
        api.getSummary().body()?.unreadCount ?: 0
    } catch (error: CancellationException) {
        // Cancellation is rethrown so a cancelled caller is not treated as having zero unread
        // cases.
        throw error
    } catch (_: Exception) {
        0
    }

    /** A null caseType lists every case. */
    suspend fun getCases(caseType: String?): AppResult<List<MasterCaseListItemDto>> = request {
        // caseType is passed through unchanged; the null case is already described above.
        val response = api.getCases(caseType = caseType)
        // An unsuccessful status returns at once with a mapped message and does not read the body.
        if (!response.isSuccessful) return@request failure(response, "Не удалось загрузить анкеты.")
        response.body()?.data?.let { AppResult.Success(it) } ?: emptyResponse()
    }

    suspend fun getCase(caseId: Long): AppResult<MasterCaseDetailDto> = request {
        val response = api.getCase(caseId)
        if (!response.isSuccessful) return@request failure(response, "Не удалось загрузить анкету.")
        // A body whose id differs from the requested caseId is treated like a missing body and
        // gives -3.
        response.body()?.data?.takeIf { it.id == caseId }?.let { AppResult.Success(it) } ?: emptyResponse()
    }

    suspend fun markAsRead(caseId: Long): AppResult<GenericMessageDto> = request {
        val response = api.markAsRead(caseId)
        if (!response.isSuccessful) return@request failure(response, "Не удалось отметить анкету прочитанной.")
        // An empty successful body still counts as success, wrapped in a GenericMessageDto with a
        // null message.
        AppResult.Success(response.body() ?: GenericMessageDto(null))
    }

    /** Sends every slot of the case type: assign-doctor for a doctor, assign-patient for a patient. */
    suspend fun saveAssignments(
        draft: CaseAssignmentDraft,
        roles: List<MasterCharacterRoleDto>,
    ): AppResult<GenericMessageDto> = request {
        // Validation runs before any request, and its message is returned with code 422.
        draft.validationError(roles)?.let { return@request AppResult.Error(422, it) }
        val body = draft.requestJson().toRequestBody("application/json; charset=utf-8".toMediaType())
        // Any caseType other than "doctor" goes to the patient endpoint.
        val response = if (draft.caseType == "doctor") {
            api.assignDoctor(draft.caseId, body)
        } else {
            api.assignPatient(draft.caseId, body)
        }
        if (!response.isSuccessful) return@request failure(response, "Не удалось сохранить назначения.")
        AppResult.Success(response.body() ?: GenericMessageDto(null))
    }

    private fun emptyResponse() = AppResult.Error(-3, "Сервер не вернул данные анкеты. Обновите список.")

    /**
     * 401, 403 and 404 get fixed texts. Other codes get ApiErrorMapper's message with the caller's
     * fallback.
     */
    private fun failure(response: Response<*>, fallback: String): AppResult.Error =
        AppResult.Error(
            response.code(),
            when (response.code()) {
                401 -> "Сессия истекла. Войдите снова."
                403 -> "Анкеты доступны только мастерам и администраторам."
                404 -> "Анкета не найдена или удалена."
                else -> ApiErrorMapper.message(response, fallback)
            },
        )

    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> =
        try {
            block()
        } catch (error: CancellationException) {
            // Cancellation is rethrown rather than reported as a connection failure.
            throw error
        } catch (_: Exception) {
            // Every other exception, whether network or parsing, becomes code -1 with a retry
            // hint.
            AppResult.Error(-1, "Нет связи с сервером. Повторите попытку.")
        }
}
