/*
 * Wraps the master rules API, turning Retrofit responses into AppResult values with fixed
 * user-facing messages. Every public call runs inside request, which rethrows coroutine
 * cancellation and turns any other exception into error -1. HTTP failures go through failure,
 * while a missing body, missing data or inconsistent pagination becomes the -3 error from empty.
 * Single-record responses also pass through record, which rejects records the kind cannot edit or
 * whose id differs from the one asked for. save picks multipart (built by ruleMultipartFields)
 * when an image is attached and JSON otherwise, and picks create or update by whether an original
 * record is given.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.DataResponse
import ru.norvotix.messages.data.dto.MasterRulesRecordDto
import ru.norvotix.messages.data.network.MasterRulesApiService

/**
 * Flattens the payload into text parts: null and empty arrays become an empty value, array items
 * become name[0], name[1] and so on, booleans become "1" or "0", and anything else becomes its
 * string form. For example, {"tags":["a","b"],"active":true} gives tags[0]=a, tags[1]=b and
 * active=1.
 */
fun ruleMultipartFields(payload: JsonObject, patch: Boolean): Map<String, RequestBody> {
    val fields = mutableMapOf<String, RequestBody>()
    fun put(name: String, value: String) {
        fields[name] = value.toRequestBody("text/plain; charset=utf-8".toMediaType())
    }
    // Multipart requests are sent as POST; the server reads the real method from "_method".
    if (patch) put("_method", "PATCH")
    payload.entrySet().forEach { (name, value) ->
        when {
            value.isJsonNull -> put(name, "")
            value.isJsonArray -> {
                // An empty array still sends the bare name with an empty value, so the field is
                // present rather than left out of the form.
                if (value.asJsonArray.size() == 0) put(name, "")
                else value.asJsonArray.forEachIndexed { index, item -> put("$name[$index]", item.asString) }
            }
            value.isJsonPrimitive && value.asJsonPrimitive.isBoolean -> put(name, if (value.asBoolean) "1" else "0")
            else -> put(name, value.asString)
        }
    }
    return fields.toMap()
}

// Items from the new page replace existing ones with the same id, keeping their original position.
fun mergeRulePage(
    current: List<MasterRulesRecordDto>,
    page: List<MasterRulesRecordDto>
): List<MasterRulesRecordDto> =
    current.associateBy { it.id }.toMutableMap().apply {
        // For ids repeated within current, associateBy keeps the last one. Ids new to current are
        // appended in page order because the map keeps insertion order, so current [1,2] and page
        // [2,3] give [1, the new 2, 3].
        page.forEach { item -> this[item.id] = item }
    }.values.toList()

class MasterRulesRepository
    @Inject
    constructor(
        private val api: MasterRulesApiService,
    ) {
        // Загружает все страницы списка игроков.
        suspend fun players(): AppResult<List<RuleChoice>> = request {
            // Keyed by id, so a player returned on two pages keeps one entry, in the position
            // where it was first added, holding the later data.
            val byId = linkedMapOf<Long, RuleChoice>()
            var page = 1
            while (true) {
                val response = api.players(page)
                if (!response.isSuccessful) return@request failure(response)
                val body = response.body() ?: return@request empty()
                val players = body.data ?: return@request empty()
                val meta = body.meta
                // The meta must confirm the page that was asked for. A mismatch, or a page past
                // lastPage, aborts the whole load instead of returning a partial list.
                if (meta != null && (meta.currentPage != page || meta.lastPage < page)) {
                    return@request empty()
                }
                players.forEach { player ->
                    val label = player.name?.takeIf { it.isNotBlank() }
                        ?: player.user?.name
                        ?: "Игрок #${player.id}"
                    val detail = when (player.roleType) {
                        "doctor" -> "Врач"
                        "patient" -> "Пациент"
                        else -> null
                    }
                    byId[player.id] = RuleChoice(player.id, label, subtitle = detail)
                }
                // With no meta the first page counts as the whole list. With lastPage 3, pages 1,
                // 2 and 3 are fetched and the result is sorted by lowercase label.
                if (meta == null || page >= meta.lastPage) {
                    return@request AppResult.Success(
                        byId.values.sortedBy { it.label.lowercase() },
                    )
                }
                page += 1
            }
            // The loop above only ends through return@request; this keeps the lambda's type.
            @Suppress("UNREACHABLE_CODE")
            error("unreachable")
        }

        suspend fun list(
            kind: RuleManagerKind,
            page: Int = 1,
            query: String = "",
            status: String? = null,
        ): AppResult<MasterRulesPage> = request {
            // Search text and status are only sent for kinds with content. A blank query becomes
            // null, so no filter is applied.
            val q = query.trim().takeIf { kind.hasContent && it.isNotEmpty() }
            val st = status?.takeIf { kind.hasContent }
            val response = api.list(kind.path, page, query = q, status = st)
            if (!response.isSuccessful) return@request failure(response)
            val body = response.body() ?: return@request empty()
            val data = body.data ?: return@request empty()
            val meta = body.meta
            // Uses the same page check as players. A missing meta passes, and a page below 1 is
            // reported as incomplete after the call.
            if (page < 1 || meta?.let { it.currentPage != page || it.lastPage < page } == true) {
                return@request empty()
            }
            // Kinds with content keep the server's order. Other kinds are sorted locally by order,
            // then by label.
            val ordered = if (kind.hasContent) data else {
                data.sortedWith(compareBy<MasterRulesRecordDto> { it.order }.thenBy { it.label() })
            }
            AppResult.Success(
                MasterRulesPage(
                    items = ordered,
                    nextPage = meta?.takeIf { it.currentPage < it.lastPage }?.currentPage?.plus(1),
                ),
            )
        }

        // Passing the requested id makes a response for a different record count as incomplete.
        suspend fun detail(kind: RuleManagerKind, id: Long): AppResult<MasterRulesRecordDto> = request { record(api.detail(kind.path, id), kind, id) }

        // Отсутствие изменений проверяется до сети.
        suspend fun save(
            draft: MasterRulesDraft,
            original: MasterRulesRecordDto?,
        ): AppResult<MasterRulesRecordDto> = request {
            // A failed validation is returned as 422 before any network call.
            draft.validationError()?.let { return@request AppResult.Error(422, it) }
            if (original != null && !original.canEdit(draft.kind)) return@request empty()
            val payload = draft.payload(original)
            // An update with no changed fields and no new image returns the original without any
            // request.
            if (original != null && payload.size() == 0 && draft.image == null) {
                return@request AppResult.Success(original)
            }
            val image = draft.image
            val response = if (image != null) {
                // The patch flag is set only for updates, which adds the _method field.
                val fields = ruleMultipartFields(payload, original != null)
                val part = MultipartBody.Part.createFormData(
                    "image_file",
                    "rule-image.${image.extension}",
                    image.bytes.toRequestBody(image.mime.toMediaType()),
                )
                if (original == null) {
                    api.createWithImage(draft.kind.path, fields, part)
                } else {
                    api.updateWithImage(draft.kind.path, original.id, fields, part)
                }
            } else {
                val body = payload.toString().toRequestBody(
                    "application/json; charset=utf-8".toMediaType(),
                )
                if (original == null) api.create(draft.kind.path, body) else {
                    api.update(draft.kind.path, original.id, body)
                }
            }
            // On create the expected id is null, so any returned id is accepted. On update it must
            // match the original.
            record(response, draft.kind, original?.id)
        }

        suspend fun delete(kind: RuleManagerKind, id: Long): AppResult<Unit> = request {
            // Rejected locally with 422, with no request, unless the id is positive and the kind
            // allows deletion.
            if (id <= 0 || !kind.supportsDeletion()) {
                return@request AppResult.Error(422, "Некорректный материал для удаления.")
            }
            val response = api.delete(kind.path, id)
            if (response.isSuccessful) AppResult.Success(Unit) else failure(response)
        }

        private fun record(
            response: Response<DataResponse<MasterRulesRecordDto>>,
            kind: RuleManagerKind,
            expectedId: Long?,
        ): AppResult<MasterRulesRecordDto> {
            if (!response.isSuccessful) return failure(response)
            val record = response.body()?.data ?: return empty()
            if (!record.canEdit(kind) || (expectedId != null && record.id != expectedId)) {
                return empty()
            }
            return AppResult.Success(record)
        }

        // Code -3 marks incomplete or inconsistent data. It is separate from HTTP codes and from
        // -1 for exceptions.
        private fun empty() = AppResult.Error(-3, "Сервер не вернул полные данные. Обновите раздел перед редактированием.")

        private fun failure(response: Response<*>): AppResult.Error {
            // 401, 403 and 404 get fixed messages. Other codes use ApiErrorMapper with a generic
            // fallback, and the HTTP code is kept in the error.
            val message = when (response.code()) {
                401 -> "Сессия истекла. Войдите снова."
                403 -> "Раздел доступен только мастерам и администраторам."
                404 -> "Запись удалена или недоступна. Обновите список."

                else -> ApiErrorMapper.message(
                    response,
                    "Не удалось выполнить действие. Повторите попытку.",
                )
            }
            return AppResult.Error(response.code(), message)
        }

        private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> {
            return try {
                block()
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                AppResult.Error(-1, "Нет связи с сервером. Повторите попытку.")
            }
        }
    }
