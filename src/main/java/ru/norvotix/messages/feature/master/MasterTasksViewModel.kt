/*
 * Keeps the screen state for a list of master tasks and one opened task, and runs list loading,
 * detail loading, draft editing, saving and status changes through the repository. Each call
 * launches a coroutine in viewModelScope and writes the result back as a new copy of one state
 * object. While saving is true, several entry points return early. A saved task is merged into the
 * current items at once and, if a list request is still running, also kept so that the list's
 * result can be reconciled. Editing starts from create or edit, which also fetch assignees, and
 * ends through save, cancelEdit or close.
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
import ru.norvotix.messages.data.dto.MasterTaskDto
import ru.norvotix.messages.feature.master.data.MasterTaskDraft
import ru.norvotix.messages.feature.master.data.MasterTasksRepository
import ru.norvotix.messages.feature.master.data.TaskStatus
import ru.norvotix.messages.feature.master.data.toTaskDraft

class MasterTasksViewModel @Inject constructor(
    private val repository: MasterTasksRepository,
) : ViewModel() {
    private val state = MutableStateFlow(MasterTasksState())
    val uiState: StateFlow<MasterTasksState> = state.asStateFlow()
    /**
     * Makes load run refresh only on its first call; later reloads must call refresh directly.
     */
    private var started = false

    // Bumped on every saved change so that a list loaded before it does not replace the merged items.
    private var listVersion = 0

    // Tasks saved while a list request runs, merged into that list when it arrives.
    private val savedDuringList = mutableListOf<MasterTaskDto>()
    /**
     * Holds the running detail request so open, create and close can cancel it, keeping a slow
     * response for an earlier task from filling the current one.
     */
    private var detailJob: Job? = null
    /**
     * Lets loadAssignees skip a new request while one is still active.
     */
    private var assigneesJob: Job? = null

    fun load() {
        if (!started) {
            started = true
            refresh()
        }
    }

    fun search(value: String) = state.update { it.copy(query = value) }

    fun filter(value: String?) = state.update { it.copy(statusFilter = value) }

    fun refresh() {
        // Only one list request runs at a time; a refresh while loading is dropped, not queued.
        if (state.value.loading) return
        state.update { it.copy(loading = true, error = null) }
        // Clearing and capturing the version before the request means only saves made after this
        // point count: with version 3 captured, a save during the request makes listVersion 4, so
        // the result takes the merge branch.
        savedDuringList.clear()
        val version = listVersion
        viewModelScope.launch {
            when (val result = repository.list()) {
                is AppResult.Success -> state.update {
                    // A list requested before a saved change would drop that change, so the tasks
                    // saved meanwhile are merged into it.
                    it.copy(
                        loading = false,
                        items = if (version == listVersion) {
                            result.data
                        } else {
                            // Folds the saved tasks over the fresh list in save order, so a task
                            // saved twice ends as its latest copy; saving id 7 then id 9, neither
                            // in the response, gives [9, 7, rest].
                            savedDuringList.fold(result.data) { items, saved -> mergeSaved(items, saved) }
                        },
                    )
                }

                is AppResult.Error -> state.update { it.copy(loading = false, error = result.message) }
            }
        }
    }

    fun open(id: Long) {
        // Ignored while saving, because accept writes the saved task into original and would
        // otherwise overwrite a different opened task.
        if (state.value.saving) return
        detailJob?.cancel()
        state.update {
            it.copy(
                opened = true,
                detailLoading = true,
                selectedId = id,
                detailError = null,
                original = null,
                editing = false,
                saveError = null,
            )
        }
        detailJob = viewModelScope.launch {
            when (val result = repository.detail(id)) {
                is AppResult.Success -> state.update {
                    it.copy(
                        detailLoading = false,
                        original = result.data,
                        draft = result.data.toTaskDraft(),
                    )
                }

                is AppResult.Error -> state.update {
                    it.copy(detailLoading = false, detailError = result.message)
                }
            }
        }
    }

    /**
     * With original null, cancelEdit closes the panel instead of restoring a draft.
     */
    fun create() {
        if (state.value.saving) return
        detailJob?.cancel()
        state.update {
            it.copy(
                opened = true,
                original = null,
                draft = MasterTaskDraft(),
                editing = true,
                detailLoading = false,
                selectedId = null,
                detailError = null,
                saveError = null,
            )
        }
        loadAssignees()
    }

    fun edit() {
        // Needs the loaded detail; the draft is rebuilt from original, so leftover edits are
        // discarded.
        val original = state.value.original ?: return
        state.update { it.copy(draft = original.toTaskDraft(), editing = true, saveError = null) }
        loadAssignees()
    }

    fun change(draft: MasterTaskDraft) {
        if (state.value.saving) return
        state.update { it.copy(draft = draft, saveError = null) }
    }

    fun close() {
        if (state.value.saving) return
        detailJob?.cancel()
        state.update {
            it.copy(
                opened = false,
                detailLoading = false,
                original = null,
                editing = false,
                saveError = null,
            )
        }
    }

    fun cancelEdit() {
        if (state.value.saving) return
        if (state.value.original == null) {
            close()
            return
        }
        state.update {
            it.copy(editing = false, draft = it.original!!.toTaskDraft(), saveError = null)
        }
    }

    fun loadAssignees() {
        // Checks isActive rather than null so a finished job does not block a later reload;
        // assignees are fetched again each time editing starts.
        if (assigneesJob?.isActive == true) return
        state.update { it.copy(assigneesLoading = true, assigneesError = null) }
        assigneesJob = viewModelScope.launch {
            when (val result = repository.assignees()) {
                is AppResult.Success -> state.update {
                    it.copy(assigneesLoading = false, assignees = result.data)
                }

                is AppResult.Error -> state.update {
                    it.copy(assigneesLoading = false, assigneesError = result.message)
                }
            }
        }
    }

    fun save() {
        val current = state.value
        // A non-null validation message is shown without entering the saving state.
        if (!current.editing || current.saving) return
        val validation = current.draft.validationError()
        if (validation != null) {
            state.update { it.copy(saveError = validation) }
            return
        }
        state.update { it.copy(saving = true, saveError = null) }
        viewModelScope.launch {
            // Sends the draft and original read when save was called; change is blocked while
            // saving, so the draft cannot move underneath.
            accept(repository.save(current.draft, current.original))
        }
    }

    fun status(status: TaskStatus) {
        val current = state.value
        val original = current.original
        // Runs only on a loaded task outside editing and only when the status differs; choosing
        // the current status sends no request.
        if (original == null || current.saving || current.editing || original.status == status.value) {
            return
        }
        state.update { it.copy(saving = true, saveError = null) }
        viewModelScope.launch {
            accept(repository.status(original.id, status))
        }
    }

    private fun accept(result: AppResult<MasterTaskDto>) {
        when (result) {
            is AppResult.Success -> {
                // Bumped before the update so a list result still pending sees a new version and
                // merges. The task is recorded only while a list loads, since otherwise items
                // already hold it.
                listVersion += 1
                if (state.value.loading) savedDuringList.add(result.data)
                state.update { current ->
                    val saved = result.data
                    current.copy(
                        saving = false,
                        items = mergeSaved(current.items, saved),
                        original = saved,
                        draft = saved.toTaskDraft(),
                        editing = false,
                        saveError = null,
                    )
                }
            }

            is AppResult.Error -> state.update { it.copy(saving = false, saveError = result.message) }
        }
    }

    /**
     * Replaces a task with the same id in place, or prepends it when absent, so new tasks appear
     * first.
     */
    private fun mergeSaved(items: List<MasterTaskDto>, saved: MasterTaskDto): List<MasterTaskDto> =
        if (items.any { it.id == saved.id }) {
            items.map { if (it.id == saved.id) saved else it }
        } else {
            listOf(saved) + items
        }
}
