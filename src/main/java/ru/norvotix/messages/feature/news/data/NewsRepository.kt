/*
 * Wraps the news API calls in AppResult, so cancellation is the only exception a caller sees. Both
 * methods follow one scheme: a successful response with a body is mapped through NewsMapper, and a
 * successful response without a body gives code -3. A non-2xx response gives its HTTP status code,
 * and any other thrown exception gives code -1 with its message.
 */
package ru.norvotix.messages.feature.news.data

import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.NewsApiService

class NewsRepository @Inject constructor(
    private val api: NewsApiService
) {
    suspend fun getNews(page: Int = 1): AppResult<PaginatedNews> = try {
        val response = api.getNews(page)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) AppResult.Success(NewsMapper.toDomain(body))
            else AppResult.Error(-3, "Пустой ответ сервера")
        } else {
            // AppErrorCode.messageFor receives a fallback text that includes the status code.
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка сервера: ${response.code()}")
            )
        }
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation propagates instead of turning into an error
        // result.
        if (e is CancellationException) throw e
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    suspend fun getNewsItem(id: Long): AppResult<NewsItem> = try {
        val response = api.getNewsItem(id)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) AppResult.Success(NewsMapper.toDomain(body))
            else AppResult.Error(-3, "Пустой ответ сервера")
        } else {
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка сервера: ${response.code()}")
            )
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }
}
