package ru.norvotix.messages.feature.about.data

import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.ContentDetailDto
import ru.norvotix.messages.data.dto.ContentItemDto
import ru.norvotix.messages.data.network.PublicApiService

class AboutRepository @Inject constructor(
    private val api: PublicApiService
) {

    suspend fun getList(): AppResult<List<AboutItem>> {
        return try {
            val response = api.getAboutList()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    AppResult.Success(
                        body.data.map { it.toDomain() }
                    )
                } else {
                    // A successful response whose body is null yields code -3, which keeps it
                    // apart from HTTP statuses and from the -1 used for exceptions.
                    AppResult.Error(-3, "Пустой ответ")
                }
            } else {
                val code = response.code()
                // The HTTP status itself becomes the error code, and AppErrorCode.messageFor also
                // receives a fallback text containing that status.
                AppResult.Error(
                    code,
                    AppErrorCode.messageFor(code, "Ошибка: $code")
                )
            }
        } catch (e: Throwable) {
            // Rethrown so that coroutine cancellation propagates instead of being turned into an
            // error result.
            if (e is CancellationException) throw e
            AppResult.Error(
                -1,
                e.message ?: "Ошибка сети"
            )
        }
    }

    suspend fun getDetail(id: Long): AppResult<AboutDetail> {
        return try {
            val response = api.getAboutDetail(id)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    AppResult.Success(body.data.toDomain())
                } else {
                    AppResult.Error(-3, "Пустой ответ")
                }
            } else {
                val code = response.code()
                AppResult.Error(
                    code,
                    AppErrorCode.messageFor(code, "Ошибка: $code")
                )
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            AppResult.Error(
                -1,
                e.message ?: "Ошибка сети"
            )
        }
    }
}

private fun ContentItemDto.toDomain(): AboutItem =
    AboutItem(
        id = id,
        title = title,
        publishedAt = publishedAt
    )

/**
 * imageUrl is null whenever the DTO has no image.
 */
private fun ContentDetailDto.toDomain(): AboutDetail =
    AboutDetail(
        id = id,
        title = title,
        description = description,
        content = content,
        imageUrl = image?.url,
        publishedAt = publishedAt
    )
