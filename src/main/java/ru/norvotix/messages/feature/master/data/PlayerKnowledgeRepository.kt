/*
 * Loads and saves which knowledge groups a player may access, wrapping every outcome in AppResult.
 * load fetches the group catalogue and the player's assignments concurrently, checks both HTTP
 * statuses, then requires the player body to echo the requested id before building a sorted
 * snapshot. save sends the chosen ids and applies the same echo check. Both run inside request,
 * which rethrows cancellation and turns other exceptions into code -1.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.KnowledgeGroupDto
import ru.norvotix.messages.data.dto.PlayerKnowledgeAccessDto
import ru.norvotix.messages.data.dto.SyncKnowledgeGroupsRequestDto
import ru.norvotix.messages.data.network.MasterRolesApiService

class PlayerKnowledgeRepository @Inject constructor(
    private val api: MasterRolesApiService
) {
    suspend fun load(playerId: Long): AppResult<PlayerKnowledgeSnapshot> = request {
        coroutineScope {
            // Both calls start before either is awaited, so they run in parallel; if one throws,
            // coroutineScope cancels the other and request reports code -1.
            val groupsRequest = async { api.getKnowledgeGroups() }
            val playerRequest = async { api.getPlayerKnowledge(playerId) }
            val groupsResponse = groupsRequest.await()
            val playerResponse = playerRequest.await()
            // The groups status is checked first, so when both fail the groups error is returned.
            if (!groupsResponse.isSuccessful) return@coroutineScope failure(groupsResponse)
            if (!playerResponse.isSuccessful) return@coroutineScope failure(playerResponse)

            val groups = groupsResponse.body()?.data
            val player = playerResponse.body()?.data
            // A body for another player or without groupIds counts as stale: asking for id 7 and
            // receiving id 8 yields code -3.
            if (groups == null || player == null || player.id != playerId || player.groupIds == null) {
                return@coroutineScope invalidResponse()
            }
            // Groups sort by order, then by name; duplicate assigned ids collapse in the set.
            AppResult.Success(
                PlayerKnowledgeSnapshot(
                    groups = groups.sortedWith(compareBy(KnowledgeGroupDto::order).thenBy(KnowledgeGroupDto::name)),
                    assignedIds = player.groupIds.toSet()
                )
            )
        }
    }

    suspend fun save(playerId: Long, groupIds: Set<Long>): AppResult<PlayerKnowledgeAccessDto> = request {
        // Sorting turns the unordered set into a stable list for the request body.
        val response = api.syncPlayerKnowledge(playerId, SyncKnowledgeGroupsRequestDto(groupIds.sorted()))
        if (!response.isSuccessful) return@request failure(response)
        val data = response.body()?.data
        if (data == null || data.id != playerId || data.groupIds == null) return@request invalidResponse()
        AppResult.Success(data)
    }

    private fun invalidResponse(): AppResult.Error = AppResult.Error(
        code = -3,
        message = "Сервер не вернул актуальные допуски игрока. Обновите список."
    )

    private fun failure(response: Response<*>): AppResult.Error {
        // Only 401, 403 and 404 get fixed texts; the HTTP status always becomes the error code.
        val message = when (response.code()) {
            401 -> "Сессия истекла. Войдите снова."
            403 -> "Назначать допуски могут только мастера и администраторы."
            404 -> "Игрок или группы знаний недоступны. Обновите каталог."
            else -> ApiErrorMapper.message(response, "Не удалось сохранить или загрузить допуски. Попробуйте ещё раз.")
        }
        return AppResult.Error(response.code(), message)
    }

    // Any non-cancellation exception is reported as a connection error.
    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> =
        try { block() } catch (exception: CancellationException) { throw exception } catch (error: Exception) {
            AppResult.Error(-1, "Нет связи с сервером. Проверьте соединение и повторите попытку.")
        }
}
