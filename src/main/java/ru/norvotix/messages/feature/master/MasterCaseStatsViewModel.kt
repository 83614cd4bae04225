/*
 * Drives a screen where the user toggles case assignments into a draft on top of a loaded
 * snapshot, confirms, and saves them as one batch. All state lives in one MutableStateFlow exposed
 * read-only. load fills the snapshot, toggle, undo and discard edit the draft, and requestSave
 * must come before save because save needs the confirming flag. The loading, saving and confirming
 * flags block most actions while a request or confirmation is pending.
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
import ru.norvotix.messages.feature.master.data.CaseBatchDraft
import ru.norvotix.messages.feature.master.data.CaseBatchKey
import ru.norvotix.messages.feature.master.data.CaseStatsRepository
import ru.norvotix.messages.feature.master.data.CaseStatsTab

class MasterCaseStatsViewModel @Inject constructor(
    private val repository: CaseStatsRepository
) : ViewModel() {
    private val state = MutableStateFlow(MasterCaseStatsState())
    val uiState: StateFlow<MasterCaseStatsState> = state.asStateFlow()
    /**
     * Kept so that a repeated load cancels the previous request, and only the latest result
     * updates state.
     */
    private var loadJob: Job? = null

    fun load() {
        // Load is refused during a save or confirmation, so the snapshot being confirmed against
        // cannot change underneath.
        if (state.value.saving || state.value.confirming) return
        loadJob?.cancel()
        state.update { it.copy(loading = true, error = null) }
        loadJob = viewModelScope.launch {
            // On success the draft is kept and reconciled against the new snapshot, and
            // mustRefresh is cleared; on error only the message is set and the old snapshot stays.
            when (val result = repository.load()) {
                is AppResult.Error -> state.update { it.copy(loading = false, error = result.message) }
                is AppResult.Success -> state.update { current ->
                    current.copy(
                        loading = false,
                        snapshot = result.data,
                        draft = current.draft.reconcile(result.data),
                        saveError = null,
                        mustRefresh = false
                    )
                }
            }
        }
    }

    fun toggle(caseId: Long, title: String) {
        val current = state.value
        val snapshot = current.snapshot ?: return
        // The key pairs the case with the current tab, so the same caseId on two tabs gives
        // separate edits.
        if (current.loading || current.saving || current.confirming || current.error != null) return
        state.update {
            it.copy(
                draft = it.draft.toggle(
                    snapshot = snapshot,
                    key = CaseBatchKey(caseId = caseId, tab = it.tab),
                    title = title
                ),
                saveError = null,
                message = null
            )
        }
    }

    fun undo(key: CaseBatchKey) {
        if (state.value.saving) return
        // Removing a key with no edit leaves the map unchanged.
        state.update { it.copy(draft = it.draft.copy(edits = it.draft.edits - key)) }
    }

    fun discard() {
        if (state.value.saving) return
        state.update { it.copy(draft = CaseBatchDraft(), confirming = false, saveError = null, message = null) }
    }

    fun requestSave() {
        if (state.value.loading || state.value.saving || !state.value.draft.dirty) return
        state.update { it.copy(confirming = true) }
    }

    fun dismissSave() {
        if (!state.value.saving) state.update { it.copy(confirming = false) }
    }

    fun save() {
        val current = state.value
        val snapshot = current.snapshot ?: return
        // The draft and snapshot captured here are the ones sent, even if state changes while
        // saving.
        if (!current.confirming || !current.canConfirm) return
        state.update { it.copy(saving = true, saveError = null) }
        viewModelScope.launch {
            when (val result = repository.save(current.draft, snapshot)) {
                is AppResult.Error -> state.update {
                    // A failed save keeps the draft and the confirmation and sets mustRefresh,
                    // which only a successful load or save clears.
                    it.copy(saving = false, saveError = result.message, mustRefresh = true)
                }
                is AppResult.Success -> state.update {
                    // The count comes from the captured draft, because this same update resets the
                    // state's draft.
                    it.copy(
                        saving = false,
                        snapshot = result.data,
                        draft = CaseBatchDraft(),
                        confirming = false,
                        mustRefresh = false,
                        message = "Назначения сохранены · анкет: ${current.draft.caseCount}"
                    )
                }
            }
        }
    }

    fun tab(tab: CaseStatsTab) {
        if (!state.value.saving) state.update { it.copy(tab = tab) }
    }

    /**
     * Unlike the other actions, these setters apply even while loading or saving.
     */
    fun search(query: String) = state.update { it.copy(query = query) }
    fun overlaps(value: Boolean) = state.update { it.copy(overlapsOnly = value) }
    fun applicants(value: Boolean) = state.update { it.copy(applicantsOnly = value) }
}
