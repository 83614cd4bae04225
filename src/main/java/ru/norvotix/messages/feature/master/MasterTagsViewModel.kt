/*
 * Drives a tag management screen through three modes (list, detail and edit), keeping everything
 * in one MasterTagsState held by a MutableStateFlow and exposed read-only as uiState. Each action
 * reads the current state, checks its guards and either updates the state directly or launches a
 * repository call in viewModelScope, whose AppResult is written back into the state. List and
 * detail loads each keep one Job, so a newer request cancels the older one. After a save or
 * delete, the local items list is patched at once and then refresh reloads it from the repository.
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
import ru.norvotix.messages.feature.master.data.MasterTagsRepository
import ru.norvotix.messages.feature.master.data.MaterialDeletion
import ru.norvotix.messages.feature.master.data.TagDraft
import ru.norvotix.messages.feature.master.data.deletionTarget
import ru.norvotix.messages.feature.master.data.tagDraft

class MasterTagsViewModel @Inject constructor(private val repository: MasterTagsRepository) : ViewModel() {
    private val _state = MutableStateFlow(MasterTagsState())
    val uiState: StateFlow<MasterTagsState> = _state.asStateFlow()

    /**
     * Holds the running list load. refresh, save and deleteConfirmed cancel it so an older list
     * result cannot overwrite a newer items list.
     */
    private var listJob: Job? = null
    /**
     * Holds the detail load started by open. create and back cancel it; the detail fetch inside
     * save is not tracked here.
     */
    private var detailJob: Job? = null

    /**
     * Re-fetches whatever the current mode shows. It skips while busy, while a delete dialog is
     * open, and in edit mode, where calling open would replace the draft.
     */
    fun resume() {
        val value = _state.value
        if (value.busy || value.deletion.target != null || value.mode == TagMode.EDIT) {
            return
        }
        if (value.mode == TagMode.DETAIL) {
            value.selectedId?.let { open(it) }
        } else {
            refresh()
        }
    }

    fun refresh() {
        if (_state.value.busy) {
            return
        }
        // Cancelling first means only the latest refresh can write items or listError.
        listJob?.cancel()
        _state.update {
            it.copy(
                loading = true,
                listError = null
            )
        }
        listJob = viewModelScope.launch {
            when (val result = repository.list()) {
                is AppResult.Success -> _state.update {
                    it.copy(loading = false, items = result.data)
                }

                is AppResult.Error -> _state.update {
                    it.copy(loading = false, listError = result.message)
                }
            }
        }
    }

    /**
     * search and sort only store the query and the ordering flag; neither touches items nor calls
     * the repository.
     */
    fun search(query: String) = _state.update {
        it.copy(query = query)
    }

    fun sort(byUsage: Boolean) = _state.update {
        it.copy(byUsage = byUsage)
    }

    fun open(id: Long) {
        // Refuses while dirty, so unsaved draft edits are not thrown away by the reset below.
        if (_state.value.busy || _state.value.dirty) {
            return
        }
        detailJob?.cancel()
        // Clearing original, draft and deletion keeps the previous tag's data from being shown,
        // edited or deleted while the new detail loads.
        _state.update {
            it.copy(
                mode = TagMode.DETAIL,
                selectedId = id,
                detailLoading = true,
                detailError = null,
                original = null,
                draft = null,
                saveError = null,
                message = null,
                usageError = null,
                deletion = MaterialDeletion()
            )
        }
        detailJob = viewModelScope.launch {
            when (val result = repository.detail(id)) {
                is AppResult.Success -> _state.update {
                    it.copy(
                        detailLoading = false,
                        original = result.data,
                        draft = result.data.tagDraft()
                    )
                }

                is AppResult.Error -> _state.update {
                    it.copy(detailLoading = false, detailError = result.message)
                }
            }
        }
    }

    fun create() {
        if (_state.value.busy) {
            return
        }
        detailJob?.cancel()
        // A null original marks the draft as new: save then passes null to the repository and
        // reports "Тег создан".
        _state.update {
            it.copy(
                mode = TagMode.EDIT,
                selectedId = null,
                detailLoading = false,
                detailError = null,
                original = null,
                draft = TagDraft(),
                saveError = null,
                message = null,
                usageError = null
            )
        }
    }

    fun edit() {
        if (_state.value.busy || _state.value.original == null) {
            return
        }
        // Each edit starts from a fresh draft built from original, discarding any earlier draft.
        _state.update {
            it.copy(
                mode = TagMode.EDIT,
                draft = it.original!!.tagDraft(),
                saveError = null,
                message = null
            )
        }
    }

    fun change(draft: TagDraft) {
        // Drafts are only accepted in edit mode; otherwise the call is ignored.
        if (_state.value.mode == TagMode.EDIT && !_state.value.busy) {
            _state.update {
                it.copy(
                    draft = draft,
                    saveError = null
                )
            }
        }
    }

    fun back() {
        if (_state.value.busy) {
            return
        }
        detailJob?.cancel()
        _state.update {
            // Editing an existing tag returns to detail with the draft reset to original. Editing
            // a new tag, viewing a detail or being in the list all fall through to the list reset.
            if (it.mode == TagMode.EDIT && it.original != null) {
                it.copy(
                    mode = TagMode.DETAIL,
                    draft = it.original.tagDraft(),
                    saveError = null
                )
            } else {
                it.copy(
                    mode = TagMode.LIST,
                    selectedId = null,
                    detailLoading = false,
                    detailError = null,
                    original = null,
                    draft = null,
                    usageError = null
                )
            }
        }
    }

    fun save() {
        val value = _state.value
        // A missing draft or a false canSave ends the call before any validation or network work.
        val draft = value.draft ?: return
        if (!value.canSave) {
            return
        }
        // Validation gets original as well as the draft. A failing check is stored as saveError
        // and nothing is sent.
        val validation = draft.validationError(value.original)
        if (validation != null) {
            _state.update { it.copy(saveError = validation) }
            return
        }
        // value is captured before launching, so value.original still decides both the repository
        // call and the success message even if the state changes meanwhile.
        _state.update { it.copy(saving = true, saveError = null, message = null, usageError = null) }
        viewModelScope.launch {
            val saved = when (val result = repository.save(draft, value.original)) {
                is AppResult.Error -> {
                    _state.update { it.copy(saving = false, saveError = result.message) }
                    return@launch
                }
                is AppResult.Success -> result.data
            }
            // Stops any older list load, then shows the saved tag in detail mode. The list entry
            // is replaced or appended at the end: items with ids [1,2,3] and a save of id 2 give
            // [1,3,2].
            listJob?.cancel()
            // Saving stays on until the fresh detail has been loaded below
            _state.update { current ->
                current.copy(
                    loading = false,
                    mode = TagMode.DETAIL,
                    selectedId = saved.id,
                    original = saved,
                    draft = saved.tagDraft(),
                    items = current.items.filterNot { it.id == saved.id } + saved,
                    message = if (value.original == null) "Тег создан" else "Тег сохранён"
                )
            }
            // A second fetch reloads the detail. If it fails, the save still stands and only
            // usageError reports the problem; saving is cleared in both branches.
            when (val detail = repository.detail(saved.id)) {
                is AppResult.Success -> _state.update { current ->
                    current.copy(
                        saving = false,
                        original = detail.data,
                        draft = detail.data.tagDraft(),
                        items = current.items.filterNot { it.id == detail.data.id } + detail.data
                    )
                }
                is AppResult.Error -> _state.update {
                    it.copy(
                        saving = false,
                        usageError = "Изменения сохранены. Не удалось обновить использование: ${detail.message}"
                    )
                }
            }
            refresh()
        }
    }

    fun requestDelete() {
        val value = _state.value
        val original = value.original ?: return
        // Deleting needs detail mode and a fully loaded tag whose usageCount and usages are both
        // known, since they feed the deletion target.
        if (value.mode != TagMode.DETAIL || value.busy || value.detailLoading ||
            original.usageCount == null || original.usages == null
        ) {
            return
        }
        _state.update {
            it.copy(
                deletion = MaterialDeletion(target = original.deletionTarget())
            )
        }
    }

    fun cancelDelete() {
        // While a delete request is running, the dialog cannot be dismissed.
        if (!_state.value.deletion.running) _state.update { it.copy(deletion = MaterialDeletion()) }
    }

    fun deleteConfirmed() {
        val value = _state.value
        val target = value.deletion.target ?: return
        // Only proceeds if the dialog's target is still the tag shown in detail mode.
        if (value.busy || value.mode != TagMode.DETAIL || value.original?.id != target.id) return
        // Setting running here also blocks cancelDelete until the request finishes.
        _state.update { it.copy(deletion = it.deletion.copy(running = true, error = null)) }
        viewModelScope.launch {
            when (val result = repository.delete(target.id)) {
                is AppResult.Error -> {
                    // On failure the dialog stays open with the error, so the user can retry or
                    // cancel.
                    _state.update {
                        it.copy(
                            deletion = it.deletion.copy(
                                running = false,
                                error = result.message
                            )
                        )
                    }
                }

                is AppResult.Success -> {
                    listJob?.cancel()
                    // Removes the tag locally, returns to the list and closes the dialog; refresh
                    // then reloads the list from the repository.
                    _state.update { current ->
                        current.copy(
                            loading = false,
                            mode = TagMode.LIST,
                            selectedId = null,
                            original = null,
                            draft = null,
                            items = current.items.filterNot { it.id == target.id },
                            message = "Тег удалён",
                            deletion = MaterialDeletion()
                        )
                    }
                    refresh()
                }
            }
        }
    }
}
