/*
 * Loads master case statistics and saves batch assignment edits against them. `load` fetches the
 * case list and the public roles concurrently and joins them into a `CaseStatsSnapshot`. `save`
 * validates a `CaseBatchDraft` against that snapshot, posts it, and then checks the server's echo
 * before merging it into a new snapshot. The caller must pass the snapshot the draft was built on.
 * Failures come back as `AppResult.Error` codes: the HTTP status, 422 for draft problems, -3 for
 * inconsistent data and -1 for exceptions. Cancellation is rethrown.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.MasterCaseListItemDto
import ru.norvotix.messages.data.network.MasterCaseApiService

class CaseStatsRepository @Inject constructor(
    private val api: MasterCaseApiService,
    private val roles: MasterPublicRolesRepository
) {
    /**
     * Both requests start before either is awaited. When both fail, the case error is reported and
     * the role error is dropped.
     */
    suspend fun load(): AppResult<CaseStatsSnapshot> = coroutineScope {
        val casesJob = async { loadCases() }
        val rolesJob = async { roles.list() }
        val caseResult = casesJob.await()
        val roleResult = rolesJob.await()
        if (caseResult is AppResult.Error) return@coroutineScope caseResult
        if (roleResult is AppResult.Error) return@coroutineScope roleResult
        if (caseResult is AppResult.Success && roleResult is AppResult.Success) {
            AppResult.Success(CaseStatsSnapshot(caseResult.data, roleResult.data))
        } else {
            // Reached only when a result is some `AppResult` variant other than `Success` or
            // `Error`.
            AppResult.Error(-3, "Не удалось загрузить статистику.")
        }
    }

    suspend fun save(draft: CaseBatchDraft, snapshot: CaseStatsSnapshot): AppResult<CaseStatsSnapshot> {
        // A clean draft returns the given snapshot without any request.
        if (!draft.dirty) return AppResult.Success(snapshot)
        // Only the first draft problem is reported, and it is reported before anything is sent.
        draft.problems(snapshot).firstOrNull()?.let { return AppResult.Error(422, it) }
        return try {
            val body = draft.payload().toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())
            val response = api.assignBatch(body)
            // A 404 gets a fixed message. Any other non-2xx status is mapped by `ApiErrorMapper`,
            // and the HTTP code is kept.
            if (!response.isSuccessful) {
                return AppResult.Error(
                    response.code(),
                    if (response.code() == 404) {
                        "Для массового назначения нужно обновление сервера. Пока используйте карточки анкет."
                    } else {
                        ApiErrorMapper.message(
                            response,
                            "Не удалось сохранить назначения. Обновите сводку перед повтором."
                        )
                    }
                )
            }
            val confirmed = response.body()?.data
            // For example, edits to cases 5 and 7 give {5, 7}. The response then needs exactly two
            // items, with ids 5 and 7, each carrying a non-null case whose type matches the
            // snapshot entry.
            val changedIds = draft.edits.keys.map { it.caseId }.toSet()
            // The server must echo back exactly the edited cases, each matching a known case of the same type
            val validResponse = confirmed != null &&
                confirmed.size == changedIds.size &&
                confirmed.map { it.id }.toSet() == changedIds &&
                confirmed.all { item ->
                    item.case != null && snapshot.cases.any {
                        it.id == item.id && it.caseType == item.caseType
                    }
                }
            if (!validResponse) return AppResult.Error(
                -3,
                "Сервер не подтвердил результат. Обновите сводку, чтобы проверить назначения."
            )
            // Confirmed items replace snapshot entries with the same id. Unedited entries and the
            // snapshot's order are kept.
            val merged = snapshot.copy(cases = snapshot.cases.map { existing ->
                confirmed.firstOrNull { it.id == existing.id } ?: existing
            })
            // Each edit is read back from the merged snapshot. A single mismatch discards the
            // merge and fails the whole save.
            draft.edits.forEach { (key, edit) ->
                if (merged.assignment(key) != edit.value) return AppResult.Error(
                    -3,
                    "Сервер не подтвердил все назначения. Обновите сводку для проверки."
                )
            }
            AppResult.Success(merged)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Any exception after sending may follow a request the server already applied, so a
            // refresh is advised.
            AppResult.Error(
                -1,
                "Не удалось подтвердить сохранение. Обновите сводку: запрос мог быть выполнен сервером."
            )
        }
    }

    private suspend fun loadCases(): AppResult<List<MasterCaseListItemDto>> = try {
        // Only page 1 is requested. The check below rejects a list that spans more pages.
        val response = api.getCases(1, sort = "asc")
        if (!response.isSuccessful) {
            val code = response.code()
            val message = ApiErrorMapper.message(
                response,
                when (code) {
                    401 -> "Сессия истекла. Войдите снова."
                    403 -> "Статистика доступна только мастерам и администраторам."
                    else -> "Не удалось загрузить анкеты. Повторите попытку."
                }
            )
            AppResult.Error(code, message)
        } else {
            val body = response.body()
            val rows = body?.data
            // For example, meta with `currentPage` 1, `lastPage` 1 and `total` 3 over 3 rows
            // passes. `lastPage` 2 or `total` 4 gives -3. Missing meta is accepted.
            val meta = body?.meta
            // Accept only a complete single-page list of valid, unique cases
            val consistent = rows != null &&
                rows.all { it.id > 0L && it.caseType in listOf("doctor", "patient") } &&
                rows.distinctBy { it.id }.size == rows.size &&
                (meta == null || (meta.currentPage == 1 && meta.lastPage == 1 && (meta.total == null || meta.total == rows.size)))
            if (consistent) AppResult.Success(rows)
            else AppResult.Error(-3, "Сервер вернул неполный список анкет. Обновите статистику.")
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // Network and parsing exceptions both map to -1.
        AppResult.Error(-1, "Нет связи с сервером. Повторите попытку.")
    }
}
