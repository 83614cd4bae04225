/*
 * Wraps the master-role endpoints of MasterRolesApiService in suspend calls that return AppResult
 * instead of throwing. Every public method runs inside request, which turns any thrown exception
 * other than cancellation into a code -1 error. Inside it, local checks run first and return code
 * 422 without a network call. The HTTP response is then mapped by failure or unwrapped from
 * body().data. Save methods accept a reply only when its characterRoleId equals the requested
 * roleId; otherwise emptyResponse gives code -3. The class keeps no state beyond the injected API.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.data.dto.MasterWorkingDoctorRoleDto
import ru.norvotix.messages.data.dto.MasterWorkingPatientRoleDto
import ru.norvotix.messages.data.network.MasterRolesApiService

class MasterRolesRepository @Inject constructor(
    private val api: MasterRolesApiService,
) {
    suspend fun getCloseRoles(): AppResult<List<MasterCharacterRoleDto>> = request {
        val response = api.getCloseRoles()
        if (!response.isSuccessful) return@request failure(response)
        // A missing body and a null data field both become emptyResponse, never a success holding
        // null.
        response.body()?.data?.let(AppResult<*>::Success) ?: emptyResponse()
    }

    suspend fun getDoctorWorkingRole(roleId: Long): AppResult<MasterWorkingDoctorRoleDto> = request {
        val response = api.getDoctorRole(roleId)
        if (!response.isSuccessful) return@request failure(response)
        response.body()?.data?.let(AppResult<*>::Success) ?: emptyResponse()
    }

    suspend fun getPatientWorkingRoles(roleId: Long): AppResult<MasterPatientRoleSections> = request {
        coroutineScope {
            // The three patient sections are fetched at the same time. If any call throws,
            // coroutineScope cancels the other two and the exception reaches request, which
            // reports code -1.
            val h1 = async { api.getPatientRoleH1(roleId) }
            val h2 = async { api.getPatientRoleH2(roleId) }
            val h3 = async { api.getPatientRoleH3(roleId) }
            val responses = listOf(h1.await(), h2.await(), h3.await())
            // Responses are checked in H1, H2, H3 order, so when several fail, the error code and
            // message come from the first of them.
            responses.firstOrNull { !it.isSuccessful }?.let { return@coroutineScope failure(it) }
            // This check ensures the non-null assertions below cannot throw. The sections are
            // passed to MasterPatientRoleSections by position, in the same order.
            if (responses.any { it.body()?.data == null }) return@coroutineScope emptyResponse()
            AppResult.Success(
                MasterPatientRoleSections(
                    responses[0].body()!!.data!!,
                    responses[1].body()!!.data!!,
                    responses[2].body()!!.data!!,
                ),
            )
        }
    }

    suspend fun saveDoctor(
        roleId: Long,
        changes: Map<String, String>,
    ): AppResult<MasterWorkingDoctorRoleDto> = request {
        // Validation runs before the request, so invalid changes return 422 with the schema's
        // message and nothing is sent.
        RoleTextSchema.validationError(MasterRoleSection.DOCTOR, changes)?.let { return@request AppResult.Error(422, it) }
        val response = api.updateDoctorRole(roleId, changes)
        if (!response.isSuccessful) return@request failure(response)
        // A reply for another role is treated as empty: for roleId 7, data with characterRoleId 8
        // yields the code -3 error.
        response.body()?.data?.takeIf { it.characterRoleId == roleId }?.let(AppResult<*>::Success) ?: emptyResponse()
    }

    suspend fun savePatient(
        roleId: Long,
        section: MasterRoleSection,
        changes: Map<String, String>,
    ): AppResult<MasterWorkingPatientRoleDto> = request {
        // The DOCTOR section is refused here because the patient endpoint takes a patient level,
        // passed as section.apiValue.
        if (section == MasterRoleSection.DOCTOR) {
            return@request AppResult.Error(422, "Выберите уровень пациента.")
        }
        RoleTextSchema.validationError(section, changes)?.let { return@request AppResult.Error(422, it) }
        val response = api.updatePatientRole(roleId, section.apiValue, changes)
        if (!response.isSuccessful) return@request failure(response)
        response.body()?.data?.takeIf { it.characterRoleId == roleId }?.let(AppResult<*>::Success) ?: emptyResponse()
    }

    suspend fun saveDoctor(
        roleId: Long,
        draft: RoleTextDraft,
    ): AppResult<MasterWorkingDoctorRoleDto> = request {
        // This overload also rejects zero or negative ids and drafts whose section is not DOCTOR,
        // both as 422 before any request.
        if (roleId <= 0L || draft.section != MasterRoleSection.DOCTOR) {
            return@request AppResult.Error(422, "Выберите роль врача.")
        }
        draft.validationError()?.let { return@request AppResult.Error(422, it) }
        // The draft payload is sent as a raw UTF-8 JSON body to updateDoctorLinks, not as the
        // field map used by the other saveDoctor.
        val body = draft.payload().toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val response = api.updateDoctorLinks(roleId, body)
        if (!response.isSuccessful) return@request failure(response)
        response.body()?.data?.takeIf { it.characterRoleId == roleId }?.let(AppResult<*>::Success) ?: emptyResponse()
    }

    suspend fun savePatient(
        roleId: Long,
        draft: RoleTextDraft,
    ): AppResult<MasterWorkingPatientRoleDto> = request {
        // This mirrors the doctor draft check: a non-positive id or a DOCTOR draft is refused with
        // 422.
        if (roleId <= 0L || draft.section == MasterRoleSection.DOCTOR) {
            return@request AppResult.Error(422, "Выберите уровень пациента.")
        }
        draft.validationError()?.let { return@request AppResult.Error(422, it) }
        val body = draft.payload().toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val response = api.updatePatientLinks(roleId, draft.section.apiValue, body)
        if (!response.isSuccessful) return@request failure(response)
        response.body()?.data?.takeIf { it.characterRoleId == roleId }?.let(AppResult<*>::Success) ?: emptyResponse()
    }

    /**
     * Code -3 sets this case apart from HTTP codes, the local 422 checks and the -1 connection
     * error.
     */
    private fun emptyResponse() = AppResult.Error(-3, "Сервер не вернул актуальную роль. Обновите данные.")

    private fun failure(response: Response<*>): AppResult.Error =
        AppResult.Error(
            response.code(),
            when (response.code()) {
                401 -> "Сессия истекла. Войдите снова."
                403 -> "Редактирование ролей доступно только мастерам и администраторам."
                404 -> "Роль недоступна или была удалена."
                else -> ApiErrorMapper.message(response, "Не удалось загрузить или сохранить роль.")
            },
        )

    // Cancellation is rethrown; any other failure is reported as a connection error.
    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> =
        try {
            block()
        } catch (error: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; catching it here would turn a
            // cancelled call into an error result.
            throw error
        } catch (error: Exception) {
            // This also catches exceptions the network did not cause, such as those thrown while
            // reading a response, and reports them as code -1 too.
            AppResult.Error(-1, "Нет связи с сервером. Повторите попытку.")
        }
}
