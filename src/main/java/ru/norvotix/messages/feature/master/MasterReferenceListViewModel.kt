/*
 * Holds the paged list state for one reference section, restoring kind, query and filter from the
 * saved state handle. `load` starts loading once. After that, `refresh`, `search` and `filter`
 * clear the list and fetch page 1 again, while `more` appends the next page. A generation counter
 * shared by `reset`, `more` and `fetch` drops responses from superseded requests. Repository
 * change events refresh the list only after `load`, and only for the matching kind.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.MasterReferenceRepository
import ru.norvotix.messages.feature.master.data.appendReferencePage

class MasterReferenceListViewModel @Inject constructor(
    private val saved: SavedStateHandle,
    private val repository: MasterReferenceRepository,
) : ViewModel() {
    private val state = MutableStateFlow(
        ReferenceListState(
            kind = MasterReferenceKind.fromPath(saved["kind"]),
            query = saved["query"] ?: "",
            filter = saved["filter"] ?: "all",
        ),
    )

    val uiState: StateFlow<ReferenceListState> = state.asStateFlow()

    /**
     * Incremented by every reset; `fetch` compares the version it captured against this value.
     */
    private var generation = 0
    private var job: Job? = null
    private var started = false

    init {
        viewModelScope.launch {
            // The second element of the change event is ignored.
            repository.changes.collect { (kind, _) ->
                if (started && kind == state.value.kind) refresh()
            }
        }
    }

    fun load() {
        if (started) return
        started = true
        refresh()
    }

    fun refresh() = reset(0)

    fun search(value: String) {
        // Input is capped at 200 characters, and an unchanged query returns early, so it causes no
        // reload.
        val query = value.take(200)
        if (query == state.value.query) return
        saved["query"] = query
        state.update { it.copy(query = query) }
        reset(350)
    }

    fun filter(value: String) {
        saved["filter"] = value
        state.update { it.copy(filter = value) }
        // Only the DEMONS kind reloads immediately; for other kinds the new filter is just stored.
        if (state.value.kind == MasterReferenceKind.DEMONS) reset(0)
    }

    private fun reset(wait: Long) {
        // Cancelling the previous job also aborts its pending delay, so typing again within 350 ms
        // skips the earlier search.
        job?.cancel()
        val version = ++generation
        state.update {
            it.copy(
                items = emptyList(),
                nextPage = null,
                loading = true,
                loadingMore = false,
                error = null,
                pageError = null,
                total = null,
            )
        }
        job = viewModelScope.launch {
            delay(wait)
            fetch(1, version, append = false)
        }
    }

    fun more() {
        val current = state.value
        val page = current.nextPage ?: return
        // This guard stops a second page load from overlapping an initial load or another page
        // load.
        if (current.loading || current.loadingMore) return
        state.update { it.copy(loadingMore = true, pageError = null) }
        // The generation is captured without incrementing it, so a reset that happens meanwhile
        // makes this page's result stale.
        val version = generation
        job = viewModelScope.launch {
            fetch(page, version, append = true)
        }
    }

    private suspend fun fetch(page: Int, version: Int, append: Boolean) {
        val previous = state.value
        // A null kind means the saved path matched no section, so an error is shown and no request
        // is made.
        val kind = previous.kind ?: run {
            state.update { it.copy(loading = false, error = "Неизвестный раздел мастерки") }
            return
        }
        val result = repository.list(kind, page, previous.query, previous.filter)
        // Results of a request superseded by a newer reset are dropped.
        if (version != generation) return
        when (result) {
            is AppResult.Success -> state.update { current ->
                val data = result.data
                current.copy(
                    items = if (append) appendReferencePage(current.items, data.items) else data.items,
                    loading = false,
                    loadingMore = false,
                    nextPage = data.nextPage,
                    total = data.total,
                )
            }
            is AppResult.Error -> if (append) {
                state.update { it.copy(loadingMore = false, pageError = result.message) }
            } else {
                state.update { it.copy(loading = false, error = result.message) }
            }
        }
    }
}
