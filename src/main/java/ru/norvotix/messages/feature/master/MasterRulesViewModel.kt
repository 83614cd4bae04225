/*
 * Drives a master screen for browsing, editing and deleting rule materials of one RuleManagerKind,
 * exposing every change through a single MasterRulesState flow. The list path runs refresh or
 * search into reset, which launches fetch for page 1, and more appends later pages. The detail
 * path runs open or create, then edit, change, picker toggles and image, and ends in save or the
 * delete confirmation. Each async step keeps its own Job, so a newer request cancels the older one
 * of the same kind. A generation counter shared by reset, more, fetch and deleteConfirmed lets
 * fetch drop list responses from superseded requests.
 */
package ru.norvotix.messages.feature.master

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.master.data.MasterRulesDraft
import ru.norvotix.messages.feature.master.data.MasterRulesRepository
import ru.norvotix.messages.feature.master.data.MaterialDeletion
import ru.norvotix.messages.feature.master.data.RuleChoice
import ru.norvotix.messages.feature.master.data.RuleImageReader
import ru.norvotix.messages.feature.master.data.RuleManagerKind
import ru.norvotix.messages.feature.master.data.deletionTarget
import ru.norvotix.messages.feature.master.data.label
import ru.norvotix.messages.feature.master.data.mergeRulePage
import ru.norvotix.messages.feature.master.data.rulesDraft
import ru.norvotix.messages.feature.master.data.supportsDeletion

class MasterRulesViewModel @Inject constructor(
    saved: SavedStateHandle, private val repository: MasterRulesRepository, private val imageReader: RuleImageReader
) : ViewModel() {
    /**
     * The starting kind comes from the "kind" saved-state argument; an absent or unknown path
     * falls back to SECTIONS.
     */
    private val _state = MutableStateFlow(MasterRulesState(RuleManagerKind.fromPath(saved["kind"]) ?: RuleManagerKind.SECTIONS))
    val uiState = _state.asStateFlow(); private var listJob: Job? = null; private var detailJob: Job? = null; private var choicesJob: Job? = null; private var imageJob: Job? = null; private var generation = 0; private var started = false
    /**
     * The started flag makes only the first call load the list, so repeated calls from the screen
     * do not refetch.
     */
    fun load() { if (!started) { started = true; refresh() } }
    /**
     * Switching replaces the whole state with a fresh one, so query, status filter and items from
     * the previous kind are all dropped before reloading.
     */
    fun switch(kind: RuleManagerKind) { if (!_state.value.opened && !_state.value.busy && _state.value.kind != kind) { listJob?.cancel(); _state.value = MasterRulesState(kind); refresh() } }
    /**
     * The query is capped at 200 characters and reloads after a 350 ms delay; each keystroke
     * cancels the previous delayed job, so only the last pause triggers a request.
     */
    fun search(value: String) { if (!_state.value.busy) { _state.update { it.copy(query = value.take(200)) }; if (_state.value.kind.hasContent) reset(350) } }
    fun filter(value: String?) { if (!_state.value.busy) { _state.update { it.copy(status = value) }; if (_state.value.kind.hasContent) refresh() } }
    fun refresh() = reset(0)

    /**
     * Incrementing generation here invalidates any page still in flight, including one started by
     * more(), since fetch compares the version it was given.
     */
    private fun reset(wait: Long) {
        if (_state.value.busy) return
        listJob?.cancel(); val version = ++generation
        _state.update { it.copy(items = emptyList(), loading = true, loadingMore = false, nextPage = null, error = null) }
        // fetch reads query, status and kind from the state when it runs, after the delay, so the
        // request uses the latest search text.
        listJob = viewModelScope.launch { delay(wait); fetch(1, version) }
    }

    /**
     * Appends the next page; nextPage == null means the last page was reached. The current
     * generation is reused without incrementing, so a later reset still outdates this request.
     */
    fun more() {
        val current = _state.value
        val next = current.nextPage
        if (current.busy || current.loading || current.loadingMore || next == null) return
        _state.update { it.copy(loadingMore = true, error = null) }
        val version = generation
        listJob = viewModelScope.launch { fetch(next, version) }
    }

    private suspend fun fetch(page: Int, version: Int) {
        val request = _state.value
        // Responses of an outdated request generation are dropped
        when (val result = repository.list(request.kind, page, request.query, request.status)) {
            is AppResult.Success -> if (version == generation) _state.update {
                // Page 1 replaces the list and later pages go through mergeRulePage; for example,
                // a reset followed by page 2 of the old generation leaves the fresh page 1
                // untouched.
                it.copy(
                    loading = false,
                    loadingMore = false,
                    items = if (page == 1) result.data.items else mergeRulePage(it.items, result.data.items),
                    nextPage = result.data.nextPage
                )
            }

            is AppResult.Error -> if (version == generation) _state.update {
                it.copy(loading = false, loadingMore = false, error = result.message)
            }
        }
    }

    /**
     * Opening clears every detail field and the delete dialog first, so a previous item's data
     * never shows while the new one loads. The kind is captured before launching.
     */
    fun open(id: Long) {
        if (_state.value.busy) return
        detailJob?.cancel(); _state.update { it.copy(opened = true, selectedId = id, detailLoading = true, detailError = null, original = null, draft = null, editing = false, saveError = null, deletion = MaterialDeletion(), message = null) }; val kind = _state.value.kind
        detailJob = viewModelScope.launch {
            when (val result = repository.detail(kind, id)) {
                is AppResult.Success -> _state.update { it.copy(detailLoading = false, original = result.data, draft = result.data.rulesDraft(kind)) }
                is AppResult.Error -> _state.update { it.copy(detailLoading = false, detailError = result.message) }
            }
        }
    }

    /**
     * A new record starts in edit mode with an empty draft and no original; selectedId stays null
     * until save returns an id.
     */
    fun create() { if (!_state.value.busy) { detailJob?.cancel(); _state.update { it.copy(opened = true, selectedId = null, editing = true, original = null, draft = MasterRulesDraft(it.kind), detailLoading = false, detailError = null, saveError = null, message = null) } } }
    /**
     * Entering edit mode rebuilds the draft from the loaded original, discarding unsaved changes;
     * without an original the draft becomes null.
     */
    fun edit() { if (!_state.value.busy) _state.update { it.copy(editing = true, draft = it.original?.let { o -> o.rulesDraft(it.kind) }, saveError = null, message = null) } }
    fun change(draft: MasterRulesDraft) { if (!_state.value.busy) _state.update { it.copy(draft = draft, saveError = null) } }

    /**
     * Back works in two steps. While editing a loaded record, it only leaves edit mode and
     * restores the draft from the original. Otherwise, as after an unsaved create whose original
     * is null, it closes the detail view.
     */
    fun back() {
        if (_state.value.busy) return
        detailJob?.cancel()
        imageJob?.cancel()
        closePicker()
        _state.update {
            val base =
                it.original?.takeIf { _ ->
                    it.editing
                } ?: return@update it.copy(
                    opened = false,
                    editing = false,
                    original = null,
                    draft = null,
                    saveError = null,
                    imageLoading = false
                )
            it.copy(
                editing = false,
                draft = base.rulesDraft(it.kind),
                saveError = null,
                imageLoading = false
            )
        }
    }

    /**
     * PLAYERS loads through players(), RULE_GROUP lists GROUPS and KNOWLEDGE lists KNOWLEDGE
     * items. List items become RuleChoice entries, with a null isActive treated as active.
     */
    fun choose(picker: RulePicker) {
        if (_state.value.busy) return
        choicesJob?.cancel(); _state.update { it.copy(picker = picker, choices = emptyList(), choicesLoading = true, choicesError = null) }
        choicesJob = viewModelScope.launch {
            val result = if (picker == RulePicker.PLAYERS) repository.players() else when (val source = repository.list(if (picker == RulePicker.RULE_GROUP) RuleManagerKind.GROUPS else RuleManagerKind.KNOWLEDGE)) {
                is AppResult.Error -> source
                is AppResult.Success -> AppResult.Success(source.data.items.map { RuleChoice(it.id, it.label(), it.isActive ?: true) })
            }
            // Successful choices are also stored in choiceCache under their picker, overwriting
            // the previous entry for that picker.
            when (result) {
                is AppResult.Success -> _state.update { it.copy(choicesLoading = false, choices = result.data, choiceCache = it.choiceCache + (picker to result.data)) }
                is AppResult.Error -> _state.update { it.copy(choicesLoading = false, choicesError = result.message) }
            }
        }
    }

    /**
     * With no draft or no open picker nothing changes. Edits go through change(), so they are
     * ignored while busy.
     */
    fun toggle(id: Long) {
        _state.value.let { current ->
            val draft = current.draft ?: return
            when (current.picker) {
                null -> Unit
                // The rule group is single-choice, so picking one closes the picker at once; the
                // knowledge and player pickers stay open for multiple toggles.
                RulePicker.RULE_GROUP -> {
                    change(draft.copy(rulesGroupId = id))
                    closePicker()
                }
                RulePicker.KNOWLEDGE -> change(draft.copy(knowledgeIds = toggleId(draft.knowledgeIds, id)))
                RulePicker.PLAYERS -> change(draft.copy(playerIds = toggleId(draft.playerIds, id)))
            }
        }
    }

    /**
     * Adds a missing id and removes a present one: {1, 2} toggled with 2 gives {1}, and toggled
     * with 3 gives {1, 2, 3}.
     */
    private fun toggleId(set: Set<Long>, id: Long) = if (id in set) set - id else set + id

    /**
     * Loaded choices are kept; only the picker and its loading flag are cleared.
     */
    fun closePicker() { choicesJob?.cancel(); _state.update { it.copy(picker = null, choicesLoading = false) } }

    /**
     * Only while editing. A new pick replaces a pending read, and removeImage is reset so the new
     * image is kept.
     */
    fun image(uri: Uri) { if (!_state.value.editing || _state.value.busy) return; imageJob?.cancel(); _state.update { it.copy(imageLoading = true, saveError = null) }; imageJob = viewModelScope.launch { when (val image = imageReader.read(uri)) { is AppResult.Success -> _state.update { state -> state.copy(imageLoading = false, draft = state.draft?.copy(image = image.data, removeImage = false)) }; is AppResult.Error -> _state.update { it.copy(imageLoading = false, saveError = image.message) } } } }

    /**
     * Saving is refused while an image is still being read, so the draft sent never lacks a
     * pending image. A validation message is shown locally without any network call.
     */
    fun save() {
        val state = _state.value; val draft = state.draft ?: return; if (state.busy || state.imageLoading) return
        draft.validationError()?.let { message -> _state.update { it.copy(saveError = message) }; return }
        closePicker(); _state.update { it.copy(saving = true, saveError = null) }
        viewModelScope.launch {
            // state.original was captured before launching, so the repository receives the record
            // as it was when save was pressed; a null original comes from create().
            when (val result = repository.save(draft, state.original)) {
                is AppResult.Success -> {
                    // saving is cleared in the same update before refresh(), because reset() returns
                    // early while busy and the list would not reload. A new record's id becomes
                    // selectedId, so after a create the screen shows the saved item.
                    _state.update { it.copy(saving = false, editing = false, selectedId = result.data.id, original = result.data, draft = result.data.rulesDraft(it.kind)) }
                    refresh()
                }
                is AppResult.Error -> _state.update { it.copy(saving = false, saveError = result.message) }
            }
        }
    }

    /**
     * A delete target is set only for an opened, loaded, non-editing record whose kind supports
     * deletion; in every other case the state is returned unchanged.
     */
    fun requestDelete() = _state.update { state ->
        val original = state.original ?: return@update state
        if (state.busy || state.editing || !state.opened || !state.kind.supportsDeletion()) {
            state
        } else {
            state.copy(
                deletion = MaterialDeletion(original.deletionTarget(state.kind))
            )
        }
    }

    fun cancelDelete() {
        // While the delete request runs, the dialog cannot be dismissed, so its result always has
        // a dialog to land in.
        if (_state.value.deletion.running) return
        _state.update { it.copy(deletion = MaterialDeletion()) }
    }

    fun deleteConfirmed() {
        val state = _state.value
        val target = state.deletion.target ?: return
        // The target must still match the loaded original, which guards against confirming a
        // dialog left from another record.
        if (state.busy || state.editing || state.original?.id != target.id) return
        _state.update { it.copy(deletion = it.deletion.copy(running = true, error = null)) }
        viewModelScope.launch {
            when (val result = repository.delete(state.kind, target.id)) {
                is AppResult.Success -> {
                    // All jobs are cancelled and generation is bumped, so no in-flight list,
                    // detail, choice or image result can reopen or repopulate the deleted record.
                    listJob?.cancel()
                    detailJob?.cancel()
                    choicesJob?.cancel()
                    imageJob?.cancel()
                    generation++
                    _state.update {
                        it.copy(
                            opened = false,
                            selectedId = null,
                            editing = false,
                            original = null,
                            draft = null,
                            items = it.items.filterNot { item ->
                                item.id == target.id
                            },
                            picker = null,
                            choices = emptyList(),
                            choiceCache = emptyMap(),
                            deletion = MaterialDeletion(),
                            message = "Материал удалён"
                        )
                    }
                    refresh()
                }
                is AppResult.Error -> _state.update {
                    // On failure the dialog stays open with the error and running cleared, so the
                    // user can retry or cancel.
                    it.copy(deletion = it.deletion.copy(running = false, error = result.message))
                }
            }
        }
    }
}
