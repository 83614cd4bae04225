package ru.norvotix.messages.feature.lore.data

import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.ContentDetailDto
import ru.norvotix.messages.data.dto.ContentItemDto
import ru.norvotix.messages.data.network.PublicApiService

/**
 * Репозиторий для Истории сервера: глобальные статьи без авторизации,
 * AppResult, без токена. DTO мапятся в доменные модели.
 */
class LoreRepository @Inject constructor(
    private val api: PublicApiService,
) {

    suspend fun getList(): AppResult<List<LoreItem>> = try {
        val response = api.getLoreList()
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.map { it.toDomain() })
            } else {
                // A successful status with no body gets its own code, -3, kept apart from -1 and
                // from HTTP statuses.
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            // Non-2xx responses carry the HTTP status as the code, e.g. 404 passes "Ошибка: 404"
            // as the fallback text.
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"),
            )
        }
    } catch (e: Throwable) {
        // Any throwable other than cancellation from the call or the mapping becomes code -1, so
        // negative codes never collide with HTTP statuses; a null message falls back to fixed text.
        if (e is CancellationException) throw e
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    /**
     * Uses the same error codes as getList.
     */
    suspend fun getDetail(id: Long): AppResult<LoreDetail> = try {
        val response = api.getLoreDetail(id)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toDomain())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"),
            )
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }
}

// --- Мапперы DTO → доменная модель ---

private fun ContentItemDto.toDomain(): LoreItem = LoreItem(
    id = id,
    title = title,
    publishedAt = publishedAt,
)

/**
 * imageUrl is null whenever the DTO has no image.
 */
private fun ContentDetailDto.toDomain(): LoreDetail = LoreDetail(
    id = id,
    title = title,
    description = description,
    content = content,
    imageUrl = image?.url,
    publishedAt = publishedAt,
)
