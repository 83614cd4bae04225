/*
 * Fetches the rules list and single section details, using the member API when hasSession reports
 * a session and the public API otherwise, checked again on each call. Both fetches run inside
 * request, which turns thrown exceptions into error code -1. An unsuccessful HTTP status goes
 * through failure, and a missing body becomes code -3. Successful bodies are mapped from DTOs to
 * the domain classes at the bottom of this file.
 */
package ru.norvotix.messages.feature.rules.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.RulesGroupDto
import ru.norvotix.messages.data.dto.RulesSectionDetailDto
import ru.norvotix.messages.data.dto.RulesSectionDto
import ru.norvotix.messages.data.network.MeApiService
import ru.norvotix.messages.data.network.PublicApiService
import ru.norvotix.messages.data.repository.AuthRepository

/**
 * Rules access for signed-out and signed-in users.
 *
 * Signed-out callers use the public API, signed-in callers use the member API.
 * The pipeline itself is uniform.
 */
class RulesRepository(
    private val publicApi: PublicApiService,
    private val memberApi: MeApiService,
    private val hasSession: () -> Boolean,
) {
    /**
     * The session check is a lambda over authRepository.hasToken(), so the token state is read at
     * call time rather than once at construction.
     */
    @Inject
    constructor(
        publicApi: PublicApiService,
        memberApi: MeApiService,
        authRepository: AuthRepository,
    ) : this(publicApi, memberApi, { authRepository.hasToken() })

    suspend fun getList(): AppResult<List<RulesGroup>> = request {
        val response = if (hasSession()) memberApi.getRulesList() else publicApi.getRulesList()
        if (!response.isSuccessful) return@request response.failure()
        // Code -3 marks a successful status with no body, kept apart from -1 for thrown
        // exceptions.
        val body = response.body() ?: return@request AppResult.Error(-3, "Пустой ответ")
        // Groups without sections are dropped.
        AppResult.Success(
            body.data
                .map { it.toDomain() }
                .filter { it.sections.isNotEmpty() },
        )
    }

    suspend fun getDetail(id: Long): AppResult<RulesSectionDetail> = request {
        val response = if (hasSession()) memberApi.getRulesDetail(id) else publicApi.getRulesDetail(id)
        if (!response.isSuccessful) return@request response.failure()
        val body = response.body() ?: return@request AppResult.Error(-3, "Пустой ответ")
        AppResult.Success(body.data.toDomain())
    }

    /**
     * Statuses 401, 403 and 404 keep fixed access messages. Any other status takes AppErrorCode's
     * text, with a generic fallback, and is then passed with the response to ApiErrorMapper. For
     * example, 404 returns the no-access-or-unpublished text unchanged.
     */
    private fun Response<*>.failure(): AppResult.Error = AppResult.Error(
        code = code(),
        message = when (code()) {
            401 -> "Сессия истекла. Войдите снова, чтобы увидеть правила по вашему допуску."
            403, 404 -> "Этот раздел правил недоступен по вашему допуску или больше не опубликован."
            else -> AppErrorCode.messageFor(code(), "Не удалось загрузить правила")
        }.let { specific ->
            // Known access errors keep their own message.
            val keepSpecific = code() in listOf(401, 403, 404)
            if (keepSpecific) specific else ApiErrorMapper.message(this, specific)
        },
    )

    private suspend fun <T> request(
        block: suspend () -> AppResult<T>,
    ): AppResult<T> = try {
        block()
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as a
        // network error.
        throw cancellation
    } catch (error: Exception) {
        // Any other exception becomes code -1, with its message or a generic network error text.
        AppResult.Error(-1, error.message ?: "Ошибка сети")
    }
}

private fun RulesGroupDto.toDomain() = RulesGroup(
    id = id,
    name = name,
    order = order,
    sections = sections.map { it.toDomain() },
)

private fun RulesSectionDto.toDomain() = RulesSection(
    id = id,
    title = title,
)

/**
 * imageUrl is null when the detail has no image.
 */
private fun RulesSectionDetailDto.toDomain() = RulesSectionDetail(
    id = id,
    groupName = groupName,
    title = title,
    description = description,
    content = content,
    imageUrl = image?.url,
    publishedAt = publishedAt,
)
