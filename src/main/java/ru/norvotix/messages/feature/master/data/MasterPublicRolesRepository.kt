/*
 * Turns the public-role endpoints of MasterPublicRolesApiService into AppResult values for
 * listing, fetching, saving and deleting roles. Each public method runs inside request, which
 * turns any thrown exception other than cancellation into a connection error with code -1. A role
 * or page that fails the usable or id checks becomes the -3 incomplete-data error. HTTP failures
 * keep their status code and take a message from ApiErrorMapper, with a status-based fallback;
 * local validation failures use 422.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.data.network.MasterPublicRolesApiService

class MasterPublicRolesRepository @Inject constructor(
    private val api: MasterPublicRolesApiService
) {
    // Loads every page; any inconsistent page or unusable role rejects the whole list.
    suspend fun list(): AppResult<List<MasterCharacterRoleDto>> = request {
        // Keyed by id in insertion order, so a role repeated on a later page replaces its earlier
        // copy in place instead of appearing twice.
        val byId = linkedMapOf<Long, MasterCharacterRoleDto>()
        var page = 1
        while (true) {
            val response = api.list(page)
            if (!response.isSuccessful) return@request failure(response)
            val body = response.body() ?: return@request empty()
            val rows = body.data ?: return@request empty()
            val meta = body.meta ?: return@request empty()
            // The page must be the one requested and within lastPage; requesting page 3 when meta
            // says lastPage 2 fails, so the loop cannot run on forever.
            if (meta.currentPage != page || meta.lastPage < page) return@request empty()
            if (rows.any { !usable(it) }) return@request empty()
            rows.forEach { byId[it.id] = it }
            // With lastPage 1 only one request is made; a valid page with no rows still counts.
            if (page >= meta.lastPage) break
            page += 1
        }
        AppResult.Success(filterPublicRoles(byId.values.toList(), "", null, null))
    }

    suspend fun detail(id: Long): AppResult<MasterCharacterRoleDto> = request {
        // Non-positive ids are rejected before any network call.
        if (id <= 0L) return@request invalid()
        val response = api.detail(id)
        if (!response.isSuccessful) return@request failure(response)
        // A role carrying a different id than requested is treated as incomplete data.
        val role = response.body()?.data?.takeIf { it.id == id && usable(it) } ?: return@request empty()
        AppResult.Success(role)
    }

    suspend fun save(draft: PublicRoleDraft, original: MasterCharacterRoleDto?): AppResult<MasterCharacterRoleDto> = request {
        // An existing role must already have an id, order and visibility before the draft is
        // compared with it or sent.
        if (original != null && (original.id <= 0L || original.order == null || original.isVisible == null)) return@request empty()
        draft.validationError()?.let { return@request AppResult.Error(422, it) }
        // An unchanged edit returns the original without a network call.
        if (original != null && !draft.dirty(original)) return@request AppResult.Success(original)
        val body = draft.payload(original).toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        // A null original means create; otherwise update under the original's id.
        val response = if (original == null) api.create(body) else api.update(original.id, body)
        if (!response.isSuccessful) return@request failure(response)
        // A created role may take any id, but an updated one must keep the original id.
        val role = response.body()?.data?.takeIf { usable(it) && (original == null || it.id == original.id) } ?: return@request empty()
        AppResult.Success(role)
    }

    suspend fun delete(id: Long): AppResult<Unit> = request {
        if (id <= 0L) return@request invalid()
        val response = api.delete(id)
        // The success body is not read.
        if (response.isSuccessful) AppResult.Success(Unit) else failure(response)
    }

    private fun invalid(): AppResult.Error =
        AppResult.Error(422, "Некорректный идентификатор роли.")

    private fun empty(): AppResult.Error =
        AppResult.Error(-3, "Сервер вернул неполные данные роли. Обновите список.")

    private fun failure(response: Response<*>): AppResult.Error {
        val fallback = when (response.code()) {
            401 -> "Сессия истекла. Войдите снова."
            403 -> "Управление сеткой ролей доступно только мастерам и администраторам."
            404 -> "Роль не найдена или уже удалена."
            else -> "Не удалось выполнить действие. Повторите попытку."
        }
        return AppResult.Error(response.code(), ApiErrorMapper.message(response, fallback))
    }

    /**
     * roleType must equal the first element of some entry in PublicRoleOptions.types.
     */
    private fun usable(role: MasterCharacterRoleDto): Boolean =
        role.id > 0L &&
            !role.title.isNullOrBlank() &&
            PublicRoleOptions.types.any { it.first == role.roleType } &&
            role.order != null &&
            role.order >= 0 &&
            role.isVisible != null

    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> =
        try {
            block()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (_: Exception) {
            AppResult.Error(-1, "Нет связи с сервером. Проверьте соединение.")
        }
}
