/*
 * Drives the editor screen for one master reference. It reads the id and kind from the saved
 * navigation state, then either loads the existing record or starts an empty draft, lets the UI
 * edit that draft and pick related choices, and finally saves it. All screen state lives in one
 * MutableStateFlow, exposed read-only as uiState, and each operation replaces it through update
 * with a copy. load must run first to produce a draft. Edits are ignored while a save is in
 * flight.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.MasterReferenceRepository
import ru.norvotix.messages.feature.master.data.ReferenceChoice
import ru.norvotix.messages.feature.master.data.ReferenceEditDraft
import ru.norvotix.messages.feature.master.data.ReferenceRelation
import ru.norvotix.messages.feature.master.data.editDraft
import ru.norvotix.messages.feature.master.data.relations

@HiltViewModel
class ReferenceEditorViewModel @Inject constructor(
    saved: SavedStateHandle,
    private val repository: MasterReferenceRepository,
) : ViewModel() {
    /**
     * A missing id becomes -1, which load reports as an error, while 0 marks a new reference.
     */
    private val id: Long = saved["id"] ?: -1L
    /**
     * kind is null when the saved path matches no known kind, and load then reports the error.
     */
    private val state = MutableStateFlow(ReferenceEditorState(kind = MasterReferenceKind.fromPath(saved["kind"])))
    val uiState: StateFlow<ReferenceEditorState> = state.asStateFlow()
    private var started = false
    private var loadJob: Job? = null
    private var choicesJob: Job? = null

    /**
     * Runs at most once unless retry is true, and never starts while a load job is still active.
     * started is set before validation, so only a retry can run it again after an error.
     */
    fun load(retry: Boolean = false) {
        if (loadJob?.isActive == true) return
        if (started && !retry) return
        started = true
        val kind = state.value.kind ?: run {
            state.update { it.copy(loading = false, loadError = "Неизвестный материал мастерки") }
            return
        }
        if (id < 0L) {
            state.update { it.copy(loading = false, loadError = "Неизвестный материал мастерки") }
            return
        }
        // id 0 means a new reference: start from an empty draft without loading
        if (id == 0L) {
            state.update { it.copy(loading = false, draft = ReferenceEditDraft.empty(kind)) }
            return
        }
        // Clears any earlier loadError so a retry does not keep showing the old message.
        state.update { it.copy(loading = true, loadError = null) }
        loadJob = viewModelScope.launch {
            when (val r = repository.detail(kind, id)) {
                is AppResult.Success -> state.update {
                    it.copy(
                        loading = false,
                        original = r.data,
                        draft = r.data.editDraft(kind),
                    )
                }
                is AppResult.Error -> state.update { it.copy(loading = false, loadError = r.message) }
            }
        }
    }

    fun text(key: String, value: String) = change { it.withText(key, value) }
    fun presence(value: Boolean) = change { it.copy(present = value) }
    fun toggle(choice: ReferenceChoice) {
        // Toggling only works while a picker is open, and the open relation decides which field
        // the choice lands in.
        val relation = state.value.picker ?: return
        change { it.toggle(relation, choice) }
    }
    /**
     * Does nothing while saving or before a draft exists, since a null draft stays null. It also
     * clears saveError so a stale message disappears after any edit.
     */
    private fun change(transform: (ReferenceEditDraft) -> ReferenceEditDraft) {
        if (state.value.saving) return
        state.update { s -> s.copy(draft = s.draft?.let(transform), saveError = null) }
    }

    fun choose(relation: ReferenceRelation) {
        // Relations outside the current kind are ignored, and a null kind yields an empty set, so
        // nothing opens.
        if (state.value.saving || relation !in state.value.kind?.relations().orEmpty()) return
        // Cancelling the earlier request keeps a slow reply for a previous relation from
        // overwriting this picker's choices.
        choicesJob?.cancel()
        state.update {
            it.copy(
                picker = relation,
                choices = emptyList(),
                choicesLoading = true,
                choicesError = null,
            )
        }
        choicesJob = viewModelScope.launch {
            when (val r = repository.choices(relation)) {
                is AppResult.Success -> state.update {
                    it.copy(
                        choicesLoading = false,
                        choices = r.data,
                    )
                }
                is AppResult.Error -> state.update {
                    it.copy(
                        choicesLoading = false,
                        choicesError = r.message,
                    )
                }
            }
        }
    }

    fun closePicker() {
        choicesJob?.cancel()
        state.update { it.copy(picker = null, choicesLoading = false) }
    }

    fun save() {
        val current = state.value
        val draft = current.draft ?: return
        // Once savedId is set the screen is done, so repeated taps never save twice.
        if (current.saving || current.savedId != null) return
        val error = draft.validationError(current.original)
        if (error != null) {
            state.update { it.copy(saveError = error) }
            return
        }
        // Closes the picker and cancels any pending choice load before the save starts.
        closePicker()
        state.update { it.copy(saving = true, saveError = null) }
        viewModelScope.launch {
            // Sends the draft captured above, and change blocks edits until saving is false again.
            when (val r = repository.save(draft, current.original)) {
                is AppResult.Success -> state.update {
                    it.copy(
                        saving = false,
                        original = r.data,
                        draft = r.data.editDraft(draft.kind),
                        savedId = r.data.id,
                    )
                }
                is AppResult.Error -> state.update { it.copy(saving = false, saveError = r.message) }
            }
        }
    }
}
