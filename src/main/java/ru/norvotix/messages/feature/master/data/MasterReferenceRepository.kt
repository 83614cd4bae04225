/*
 * Wraps the master reference API in suspend calls that return AppResult instead of throwing. Each
 * call runs inside request, where a non-cancellation exception becomes a code -1 error. HTTP
 * failures go through failure, and missing or mismatched bodies become a -3 error. Page metadata
 * is checked against the requested page, and participant choices are fetched page by page. A
 * successful save or delete emits the kind and id on changes. appendReferencePage merges a newly
 * loaded page into the list already held.
 */
package ru.norvotix.messages.feature.master.data

import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.data.network.MasterReferenceApiService

// Entries from the new page replace existing ones with the same id, keeping their original position.
fun appendReferencePage(
    current: List<MasterReferenceDto>,
    page: List<MasterReferenceDto>
): List<MasterReferenceDto> {
    // LinkedHashMap keeps insertion order and does not move reassigned keys, so current ids [1, 2]
    // plus page ids [2, 3] give [1, 2, 3] with the page's copy of 2. If a page repeats an id, its
    // last copy wins.
    val byId = current.associateByTo(LinkedHashMap()) { it.id }
    page.forEach { byId[it.id] = it }
    return byId.values.toList()
}

@Singleton
class MasterReferenceRepository @Inject constructor(
    private val api: MasterReferenceApiService
) {
    /**
     * The flow has no replay, so events emitted with no collector are lost. tryEmit never
     * suspends; once the 8 buffer slots are full it returns false, and callers here ignore that.
     */
    private val updates = MutableSharedFlow<Pair<MasterReferenceKind, Long>>(extraBufferCapacity = 8)
    val changes: SharedFlow<Pair<MasterReferenceKind, Long>> = updates.asSharedFlow()

    suspend fun list(
        kind: MasterReferenceKind,
        page: Int = 1,
        query: String = "",
        classification: String = "all"
    ): AppResult<ReferencePage> = request {
        // Invalid input is rejected locally with 422 and no network call.
        if (page < 1) return@request AppResult.Error(422, "Некорректный номер страницы")
        // The filter is sent only for DEMONS with exactly H1, H2 or H3; "all", any other value or
        // any other kind sends null. A blank query also becomes null.
        val activeClassification = classification.takeIf {
            kind == MasterReferenceKind.DEMONS && it in listOf("H1", "H2", "H3")
        }
        val response = api.list(kind.path, page, query.trim().ifEmpty { null }, activeClassification)
        if (!response.isSuccessful) return@request failure(response)
        val body = response.body() ?: return@request emptyResponse()
        val items = body.data ?: return@request emptyResponse()
        val meta = body.meta
        // Metadata for a different page, or a lastPage below the requested page, counts as stale
        // data; for example, asking for page 3 when lastPage is 2 gives the -3 error.
        if (meta != null && (meta.currentPage != page || meta.lastPage < page)) return@request emptyResponse()
        // Without meta there is never a next page, and the total falls back to the item count.
        val hasMore = meta != null && meta.currentPage < meta.lastPage
        AppResult.Success(ReferencePage(items, (page + 1).takeIf { hasMore }, meta?.total ?: items.size))
    }

    suspend fun detail(kind: MasterReferenceKind, id: Long): AppResult<MasterReferenceDto> = request {
        if (id < 1) return@request AppResult.Error(422, "Некорректный ID карточки")
        val response = api.detail(kind.path, id)
        if (!response.isSuccessful) return@request failure(response)
        // A body whose id differs from the requested id is treated as an empty response.
        response.body()?.data?.takeIf { it.id == id }?.let { AppResult.Success(it) } ?: emptyResponse()
    }

    suspend fun choices(relation: ReferenceRelation): AppResult<List<ReferenceChoice>> = request {
        if (relation == ReferenceRelation.PARTICIPANTS) {
            // Participants are paged; collect every page, de-duplicating choices by key.
            val result = linkedMapOf<Any, ReferenceChoice>()
            var page = 1
            // Every page must succeed; one failure discards everything collected so far. Because
            // page is incremented before the loop check, (page - 1) is the page just loaded, so
            // with lastPage 3 pages 1, 2 and 3 are fetched. Missing meta stops the loop after one
            // page.
            do {
                val response = api.players(page)
                if (!response.isSuccessful) return@request failure(response)
                val body = response.body() ?: return@request emptyResponse()
                val items = body.data ?: return@request emptyResponse()
                val meta = body.meta
                if (meta != null && (meta.currentPage != page || meta.lastPage < page)) return@request emptyResponse()
                items.forEach { user -> user.participantChoices().forEach { choice -> result[choice.key] = choice } }
                page++
            } while (meta != null && (page - 1) < meta.lastPage)
            return@request AppResult.Success(
                result.values.sortedBy { it.label.lowercase(Locale.ROOT) }
            )
        }
        val response = api.options(relation.path)
        if (!response.isSuccessful) return@request failure(response)
        response.body()?.data?.let { source ->
            AppResult.Success(source.filter { it.id > 0 }.map {
                ReferenceChoice(it.id, it.name ?: it.title ?: "#${it.id}")
            })
        } ?: emptyResponse()
    }

    suspend fun save(
        draft: ReferenceEditDraft,
        original: MasterReferenceDto?
    ): AppResult<MasterReferenceDto> = request {
        draft.validationError(original)?.let { return@request AppResult.Error(422, it) }
        val payload = draft.payload(original)
        // An edit whose payload has no entries returns the original without a request. A create is
        // sent even when its payload is empty.
        if (original != null && payload.size() == 0) return@request AppResult.Success(original)
        val body = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val response = if (original == null) api.create(draft.kind.path, body)
        else api.update(draft.kind.path, original.id, body)
        if (!response.isSuccessful) return@request failure(response)
        // The saved entity needs a positive id, and on update the same id as the original. Only
        // then is the change emitted.
        response.body()?.data?.takeIf { it.id > 0 && (original == null || it.id == original.id) }
            ?.also { updates.tryEmit(draft.kind to it.id) }
            ?.let { AppResult.Success(it) } ?: emptyResponse()
    }

    suspend fun delete(kind: MasterReferenceKind, id: Long): AppResult<Unit> = request {
        if (id <= 0) return@request AppResult.Error(422, "Некорректный ID материала.")
        val response = api.delete(kind.path, id)
        if (!response.isSuccessful) return@request failure(response)
        // The deletion is announced as soon as the HTTP status succeeds; no body is read.
        updates.tryEmit(kind to id)
        AppResult.Success(Unit)
    }

    // Turns transport exceptions into a network error while letting cancellation propagate.
    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> = try {
        block()
    } catch (error: CancellationException) {
        // Coroutine cancellation is this exception type on the JVM. Without this clause, the
        // Exception branch below would swallow it and return an error result instead of
        // cancelling.
        throw error
    } catch (_: Exception) {
        AppResult.Error(-1, "Нет связи с сервером. Повторите попытку.")
    }

    private fun emptyResponse(): AppResult.Error =
        AppResult.Error(-3, "Сервер не вернул актуальные данные. Обновите раздел.")

    /**
     * 401, 403 and 404 get fixed messages; any other code uses ApiErrorMapper with a default text.
     * The HTTP code is kept as the error code.
     */
    private fun failure(response: Response<*>): AppResult.Error =
        AppResult.Error(
            response.code(),
            when (response.code()) {
                401 -> "Сессия истекла. Войдите снова."
                403 -> "Этот раздел доступен только мастерам и администраторам."
                404 -> "Материал недоступен или был удалён."
                else -> ApiErrorMapper.message(response, "Не удалось загрузить материалы мастерки.")
            }
        )
}
