/*
 * Keeps the knowledge-group dialog state in one StateFlow and moves it through loading, editing
 * and saving. open and reload go through load, which resets the state and fetches the player's
 * groups; toggle edits the draft through PlayerKnowledgeState.toggle; save sends the draft and
 * takes the assigned ids from the reply. The job field holds the latest load or save coroutine,
 * which a new load and close cancel, and while saving is true both load and close do nothing.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.master.data.PlayerKnowledgeRepository

/**
 * Диалог выдачи/отзыва групп знаний игроку (Мастер, см.
 * [PlayerKnowledgeRepository]). [close] прерывает pending-загрузку.
 */
class PlayerKnowledgeViewModel @Inject constructor(
    private val repository: PlayerKnowledgeRepository,
) : ViewModel() {

    private val mutableState = MutableStateFlow(PlayerKnowledgeState())
    val uiState: StateFlow<PlayerKnowledgeState> = mutableState.asStateFlow()
    private var job: Job? = null

    /** Открыть диалог для игрока. Повтор с тем же [playerId] — no-op. */
    fun open(playerId: Long) {
        // After a failed load the playerId is still set, so only reload retries; after close it is
        // null again and open loads.
        if (mutableState.value.playerId == playerId) return
        load(playerId)
    }

    /** Повторная загрузка для текущего игрока. */
    fun reload() {
        val id = mutableState.value.playerId ?: return
        load(id)
    }

    private fun load(playerId: Long) {
        // A load during a save is ignored, so cancelling the job cannot drop the save result.
        if (mutableState.value.saving) return
        job?.cancel()
        // A full reset clears the previous player's draft, error and saved flag; groups stays null
        // until the reply arrives.
        mutableState.value = PlayerKnowledgeState(playerId = playerId, loading = true)
        job = viewModelScope.launch {
            when (val result = repository.load(playerId)) {
                is AppResult.Success -> mutableState.update {
                    // The draft starts equal to the assigned ids, so changed is false and saving
                    // is off until a toggle.
                    it.copy(
                        loading = false,
                        groups = result.data.groups,
                        assignedIds = result.data.assignedIds,
                        chosenIds = result.data.assignedIds,
                    )
                }
                is AppResult.Error -> mutableState.update {
                    it.copy(loading = false, error = result.message)
                }
            }
        }
    }

    fun toggle(id: Long) {
        mutableState.update { it.toggle(id) }
    }

    fun save() {
        val current = mutableState.value
        val playerId = current.playerId ?: return
        if (!current.canSave) return
        mutableState.update { it.copy(saving = true, error = null, saved = false) }
        job = viewModelScope.launch {
            when (val result = repository.save(playerId, current.chosenIds)) {
                is AppResult.Success -> {
                    // The server's ids become both assigned and chosen, so changed is false after
                    // success.
                    val assignedIds = result.data.groupIds!!.toSet()
                    // Группы из ответа сохранения заменяют локальные с тем же id,
                    // остальные остаются как есть.
                    val refreshedGroups = result.data.groups.orEmpty().associateBy { it.id }
                    mutableState.update { state ->
                        state.copy(
                            saving = false,
                            assignedIds = assignedIds,
                            chosenIds = assignedIds,
                            groups = state.groups?.map { refreshedGroups[it.id] ?: it },
                            saved = true,
                        )
                    }
                }
                is AppResult.Error -> mutableState.update {
                    // The draft is kept on error, so save can run again.
                    it.copy(saving = false, error = result.message)
                }
            }
        }
    }

    /** Закрыть диалог: сброс черновика и отмена pending-загрузки — чтобы
     *  запоздавший ответ не восстановил данные. */
    fun close() {
        if (mutableState.value.saving) return
        job?.cancel()
        mutableState.value = PlayerKnowledgeState()
    }
}
