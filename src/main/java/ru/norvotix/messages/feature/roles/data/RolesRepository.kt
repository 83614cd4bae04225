/*
 * Fetches character roles through PublicApiService and wraps each outcome in an AppResult. A
 * successful response with data becomes Success with DTOs mapped to domain objects. A non-success
 * HTTP status becomes Error with that status. A null body or data becomes Error -3, and a thrown
 * exception becomes Error -1.
 */
package ru.norvotix.messages.feature.roles.data

import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.CharacterRoleDetailDto
import ru.norvotix.messages.data.dto.CharacterRoleItemDto
import ru.norvotix.messages.data.network.PublicApiService

class RolesRepository @Inject constructor(
    private val api: PublicApiService,
) {
    suspend fun getList(): AppResult<List<CharacterRole>> {
        return try {
            val r = api.getCharacterRolesList()
            if (r.isSuccessful) {
                // The elvis return exits the whole function, so a successful status with an empty
                // payload is never reported as Success.
                val data = r.body()?.data ?: return AppResult.Error(-3, "Пустой ответ")
                AppResult.Success(data.map { it.toDomain() })
            } else {
                // The HTTP status is both the error code and the lookup key for messageFor, with a
                // generic text carrying the status as fallback.
                AppResult.Error(r.code(), AppErrorCode.messageFor(r.code(), "Ошибка: ${r.code()}"))
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's coroutine still stops instead of becoming
            // an Error -1 result.
            if (e is CancellationException) throw e
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }

    suspend fun getDetail(id: Long): AppResult<CharacterRoleDetail> {
        return try {
            val r = api.getCharacterRoleDetail(id)
            if (r.isSuccessful) {
                val data = r.body()?.data ?: return AppResult.Error(-3, "Пустой ответ")
                AppResult.Success(data.toDomain())
            } else {
                AppResult.Error(r.code(), AppErrorCode.messageFor(r.code(), "Ошибка: ${r.code()}"))
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            AppResult.Error(-1, e.message ?: "Ошибка сети")
        }
    }
}

/**
 * Field-for-field copy; the detail mapping below adds description and content.
 */
private fun CharacterRoleItemDto.toDomain(): CharacterRole = CharacterRole(
    id = id,
    title = title,
    department = department,
    roleType = roleType,
    roleTypeLabel = roleTypeLabel,
)

private fun CharacterRoleDetailDto.toDomain(): CharacterRoleDetail = CharacterRoleDetail(
    id = id,
    title = title,
    department = department,
    roleType = roleType,
    roleTypeLabel = roleTypeLabel,
    description = description,
    content = content,
)
