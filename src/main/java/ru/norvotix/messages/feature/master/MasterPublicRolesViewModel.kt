/*
 * Drives a screen for listing, viewing, creating, editing and deleting public roles, keeping all
 * of it in one immutable state object that is published through uiState. Each action copies that
 * state, and repository calls run in viewModelScope and write their results back into it. The mode
 * moves from LIST to DETAIL through open and into EDIT through edit or create, and back steps out
 * one level. A successful save lands in DETAIL and a successful delete lands in LIST. listJob and
 * detailJob hold the latest list and detail loads so that a newer request cancels the older one,
 * while save and delete jobs are not kept.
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
import ru.norvotix.messages.feature.master.data.MasterPublicRolesRepository
import ru.norvotix.messages.feature.master.data.PublicRoleDraft
import ru.norvotix.messages.feature.master.data.publicDraft

class MasterPublicRolesViewModel @Inject constructor(
    private val repository: MasterPublicRolesRepository,
) : ViewModel() {

    private val state = MutableStateFlow(MasterPublicRolesState())
    val uiState: StateFlow<MasterPublicRolesState> = state.asStateFlow()

    /**
     * Cancelled by refresh and by a successful save or delete, so an older list response cannot
     * overwrite items that were just patched locally.
     */
    private var listJob: Job? = null
    private var detailJob: Job? = null
    /**
     * Makes load trigger the first refresh only once per instance; later loads do nothing, and
     * reloading needs refresh.
     */
    private var started = false

    fun load() { if (!started) { started = true; refresh() } }

    fun refresh() {
        // Skipped while the state reports busy; otherwise the running load is cancelled so only
        // the newest list result is applied.
        if (state.value.busy) return
        listJob?.cancel()
        state.update {
            it.copy(loading = true, listError = null)
        }
        listJob = viewModelScope.launch {
            when (val loaded = repository.list()) {
                is AppResult.Success -> state.update {
                    it.copy(loading = false, items = loaded.data)
                }
                is AppResult.Error -> state.update {
                    it.copy(loading = false, listError = loaded.message)
                }
            }
        }
    }

    /**
     * These setters only store the criteria in state; nothing here calls the repository or changes
     * items.
     */
    fun search(value: String) { state.update { it.copy(query = value) } }
    fun filterType(value: String?) { state.update { it.copy(type = value) } }
    fun filterVisibility(value: Boolean?) { state.update { it.copy(visibility = value) } }
    fun resetFilters() { state.update { it.copy(query = "", type = null, visibility = null) } }

    fun open(id: Long) {
        val current = state.value
        // Refused while the state's busy or dirty flag is set. Cancelling detailJob stops a late
        // response for an earlier id from filling this selection.
        if (current.busy || current.dirty) return
        detailJob?.cancel()
        state.update {
            it.copy(
                mode = PublicRolesMode.DETAIL, selectedId = id, detailLoading = true, detailError = null,
                original = null, draft = null, saveError = null, message = null,
            )
        }
        detailJob = viewModelScope.launch {
            // On success, original holds the role and draft starts as publicDraft() of it.
            when (val loaded = repository.detail(id)) {
                is AppResult.Success -> {
                    val role = loaded.data
                    state.update {
                        it.copy(
                            detailLoading = false, original = role, draft = role.publicDraft(),
                        )
                    }
                }
                is AppResult.Error -> state.update { it.copy(detailLoading = false, detailError = loaded.message) }
            }
        }
    }

    fun create() {
        if (state.value.busy) return
        detailJob?.cancel()
        state.update {
            it.copy(
                mode = PublicRolesMode.EDIT, selectedId = null, original = null, draft = PublicRoleDraft(),
                detailLoading = false, detailError = null, saveError = null, message = null,
            )
        }
    }

    fun edit() {
        if (state.value.busy || state.value.original == null) return
        state.update {
            // The guard above ensures original is non-null. The draft is rebuilt from it, so any
            // earlier unsaved edits are dropped.
            it.copy(mode = PublicRolesMode.EDIT, draft = it.original!!.publicDraft(), saveError = null, message = null)
        }
    }

    fun change(draft: PublicRoleDraft) {
        // Edits are accepted only in EDIT mode and when not busy, and each change clears
        // saveError.
        if (state.value.mode != PublicRolesMode.EDIT || state.value.busy) return
        state.update { it.copy(draft = draft, saveError = null) }
    }

    fun back() {
        if (state.value.busy) return
        detailJob?.cancel()
        state.update { current ->
            if (current.mode == PublicRolesMode.EDIT && current.original != null) {
                current.copy(
                    mode = PublicRolesMode.DETAIL, draft = current.original!!.publicDraft(), saveError = null,
                )
            } else {
                current.copy(
                    mode = PublicRolesMode.LIST, selectedId = null, detailLoading = false, detailError = null,
                    original = null, draft = null, saveError = null,
                )
            }
        }
    }

    fun save() {
        val current = state.value
        val draft = current.draft ?: return
        // Needs both a draft and the state's canSave. A validation error is shown without sending
        // any request.
        if (!current.canSave) return
        val invalid = draft.validationError()
        if (invalid != null) {
            state.update { it.copy(saveError = invalid) }
            return
        }
        state.update { it.copy(saving = true, saveError = null, message = null) }
        viewModelScope.launch {
            // current is captured before launch, so the original sent and the message chosen
            // reflect the state at the moment save was called. For example, saving after create
            // gives "Роль создана".
            when (val saved = repository.save(draft, current.original)) {
                is AppResult.Success -> {
                    val role = saved.data
                    listJob?.cancel()
                    state.update { state ->
                        state.copy(
                            items = state.items.filterNot { it.id == role.id } + role, loading = false,
                            mode = PublicRolesMode.DETAIL, selectedId = role.id, original = role,
                            draft = role.publicDraft(), saving = false,
                            message = if (current.original == null) "Роль создана" else "Роль сохранена",
                        )
                    }
                    // Reloads the server list. It still returns early if the state reports busy.
                    refresh()
                }
                is AppResult.Error -> state.update {
                    it.copy(saving = false, saveError = saved.message)
                }
            }
        }
    }

    fun requestDelete() {
        val current = state.value
        // Confirmation is offered only from DETAIL with a loaded role.
        if (current.busy || current.mode != PublicRolesMode.DETAIL || current.original == null) return
        state.update { it.copy(confirmDelete = true, deleteError = null) }
    }

    fun cancelDelete() {
        if (!state.value.busy) state.update { it.copy(confirmDelete = false, deleteError = null) }
    }

    fun deleteConfirmed() {
        val current = state.value
        if (!current.confirmDelete || current.busy || current.original == null) return
        // The id is read before launch, so later state changes cannot alter which role is deleted.
        val id = current.original!!.id
        state.update { it.copy(deleting = true, deleteError = null) }
        viewModelScope.launch {
            when (val deleted = repository.delete(id)) {
                is AppResult.Success -> {
                    listJob?.cancel()
                    state.update { state ->
                        state.copy(
                            items = state.items.filterNot { it.id == id }, loading = false, deleting = false,
                            confirmDelete = false, mode = PublicRolesMode.LIST, selectedId = null,
                            original = null, draft = null, message = "Роль удалена",
                        )
                    }
                    refresh()
                }
                is AppResult.Error -> state.update {
                    // confirmDelete stays true, so the confirmation remains open with deleteError
                    // and deleteConfirmed can be retried.
                    it.copy(deleting = false, deleteError = deleted.message)
                }
            }
        }
    }
}
