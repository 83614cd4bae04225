/*
 * Loads the choices a role can be linked to for a given relation and returns them as an AppResult.
 * choices wraps load so that any exception other than cancellation becomes a generic error. Most
 * relations come from one options request. STORIES and HOOKS walk paged list endpoints until the
 * reported last page, merging choices by key. HTTP failures go through failure, and missing bodies
 * or inconsistent paging go through empty.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException
import javax.inject.Inject
import retrofit2.Response
import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.ReferenceMetaDto
import ru.norvotix.messages.data.network.MasterReferenceApiService

class RoleLinkOptionsRepository @Inject constructor(
    private val api: MasterReferenceApiService,
) {
    /**
     * Cancellation is rethrown so coroutine cancellation still propagates instead of becoming an
     * error result.
     */
    suspend fun choices(relation: RoleRelation): AppResult<List<ReferenceChoice>> =
        try {
            load(relation)
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            AppResult.Error(-1, "Не удалось загрузить список. Проверьте соединение.")
        }

    private suspend fun load(relation: RoleRelation): AppResult<List<ReferenceChoice>> {
        if (relation !in listOf(RoleRelation.STORIES, RoleRelation.HOOKS)) {
            val response = api.options(relation.path); if (!response.isSuccessful) return failure(response)
            val data = response.body()?.data ?: return empty()
            // Ids of zero or less are dropped, and the label falls back from name to title to
            // "#id", so id 7 with neither becomes "#7". distinctBy keeps the first entry per key,
            // and this list stays unsorted.
            return AppResult.Success(data.filter { it.id > 0 }
                .map { ReferenceChoice(it.id, it.name ?: it.title ?: "#${it.id}") }.distinctBy { it.key })
        }
        // Stories and hooks are paged; collect every page, deduplicated by key
        val result = linkedMapOf<Any, ReferenceChoice>()
        var page = 1
        do {
            val pageChoices: List<ReferenceChoice>
            val meta: ReferenceMetaDto?
            if (relation == RoleRelation.HOOKS) {
                val response = api.players(page); if (!response.isSuccessful) return failure(response)
                val body = response.body() ?: return empty()
                // Each player can contribute several choices, so the page is flattened.
                pageChoices = (body.data ?: return empty()).flatMap { it.roleHookChoices() }; meta = body.meta
            } else {
                val response = api.list("stories", page, null, null); if (!response.isSuccessful) return failure(response)
                val body = response.body() ?: return empty()
                pageChoices = (body.data ?: return empty()).filter { it.id > 0 }
                    .map { ReferenceChoice(it.id, it.title ?: "#${it.id}") }; meta = body.meta
            }
            // If page 3 is requested but meta reports currentPage 2, or lastPage is below 3, the
            // paging is treated as incomplete.
            if (meta != null && (meta.currentPage != page || meta.lastPage < page)) return empty()
            pageChoices.forEach { result[it.key] = it }
            // A null meta means a single page; with lastPage 3, pages 1, 2 and 3 are fetched.
            if (meta == null || page >= meta.lastPage) break
            page++
        } while (true)
        // Paged results are sorted case-insensitively by label.
        return AppResult.Success(result.values.sortedBy { it.label.lowercase() })
    }
    private fun empty() = AppResult.Error(
        -3,
        "Сервер вернул неполный список. Повторите загрузку.",
    )
    private fun failure(response: Response<*>) =
        AppResult.Error(response.code(), ApiErrorMapper.message(response, "Не удалось загрузить список связей."))
}
