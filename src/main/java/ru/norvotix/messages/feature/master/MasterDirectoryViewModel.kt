/*
 * Keeps the state of a master's directory screen in a StateFlow and seeds the query, tab and
 * filter from SavedStateHandle so they survive process recreation. load fetches data from the
 * repository. search, selectTab and selectFilter each write both the saved handle and the state.
 * openChat asks the repository for a reception thread and exposes the thread id until the screen
 * calls consumeChat.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.SavedStateHandle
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
import ru.norvotix.messages.data.dto.DirectoryPlayerDto
import ru.norvotix.messages.feature.master.data.DirectoryTab
import ru.norvotix.messages.feature.master.data.MasterDirectoryRepository

/** Мастерская адресная книга: сохраняет вкладку, фильтр и поиск в SavedStateHandle. */
class MasterDirectoryViewModel @Inject constructor(
    private val repository: MasterDirectoryRepository,
    private val saved: SavedStateHandle,
) : ViewModel() {

    /**
     * An unknown or missing saved tab name falls back to PLAYERS, a missing filter to "all" and a
     * missing query to an empty string.
     */
    private val mutableState = MutableStateFlow(
        MasterDirectoryUiState(
            query = saved.get<String>("query").orEmpty(),
            tab = saved.get<String>("tab")
                ?.let { value -> DirectoryTab.entries.firstOrNull { it.name == value } }
                ?: DirectoryTab.PLAYERS,
            filter = saved.get<String>("filter") ?: "all",
        ),
    )
    val uiState: StateFlow<MasterDirectoryUiState> = mutableState.asStateFlow()
    private var loadJob: Job? = null

    fun load() {
        // Cancelling the earlier job stops a slower, older response from overwriting a newer one.
        loadJob?.cancel()
        mutableState.update { it.copy(loading = true, error = null, chatError = null) }
        loadJob = viewModelScope.launch {
            when (val result = repository.load()) {
                is AppResult.Success -> mutableState.update {
                    it.copy(data = result.data, loading = false)
                }
                is AppResult.Error -> mutableState.update {
                    // On error the old data is dropped, so the screen shows the message instead of
                    // stale results.
                    it.copy(data = null, loading = false, error = result.message)
                }
            }
        }
    }

    fun search(value: String) {
        saved["query"] = value
        mutableState.update { it.copy(query = value) }
    }

    fun selectTab(tab: DirectoryTab) {
        saved["tab"] = tab.name
        // Switching tab also resets the filter to "all", both in saved state and in the UI state.
        saved["filter"] = "all"
        mutableState.update { it.copy(tab = tab, filter = "all") }
    }

    fun selectFilter(value: String) {
        saved["filter"] = value
        mutableState.update { it.copy(filter = value) }
    }

    fun openChat(player: DirectoryPlayerDto) {
        // openingPlayerId works as a busy flag: while one request runs, calls for any player are
        // ignored.
        if (mutableState.value.openingPlayerId != null) return
        mutableState.update { it.copy(openingPlayerId = player.id, chatError = null) }
        viewModelScope.launch {
            when (val result = repository.openReception(player.userId)) {
                is AppResult.Success -> mutableState.update {
                    // Both branches clear openingPlayerId, so openChat accepts new calls again.
                    it.copy(openingPlayerId = null, openedThreadId = result.data)
                }
                is AppResult.Error -> mutableState.update {
                    it.copy(openingPlayerId = null, chatError = result.message)
                }
            }
        }
    }

    /**
     * Clearing openedThreadId after it is handled keeps the same chat from being opened twice.
     */
    fun consumeChat() = mutableState.update { it.copy(openedThreadId = null) }
}
