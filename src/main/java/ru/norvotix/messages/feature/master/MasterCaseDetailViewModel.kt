/*
 * Holds the detail-screen state for one case, whose id comes from the "caseId" saved-state
 * argument, and drives loading, editing and saving of its assignments. load fetches the case and
 * marks it read. It then restores a draft saved in SavedStateHandle or builds one from the server
 * data. startEditing, and a restored changed draft, call loadCatalog to fetch the roles that save
 * requires. select persists the draft under DRAFT_KEY only while it has changes, and cancelEditing
 * or a successful save clears it. While isSaving is true, load, startEditing, loadCatalog, select
 * and cancelEditing all return early, so save's coroutine controls the state until it resets that
 * flag.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.master.data.AssignmentSlot
import ru.norvotix.messages.feature.master.data.CaseAssignmentDraft
import ru.norvotix.messages.feature.master.data.MasterCaseRepository
import ru.norvotix.messages.feature.master.data.MasterRolesRepository

@HiltViewModel
class MasterCaseDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val repository: MasterCaseRepository,
    private val rolesRepository: MasterRolesRepository,
) : ViewModel() {
    /**
     * A missing argument falls back to 0, which load reports as an invalid id instead of fetching.
     */
    private val caseId: Long = savedStateHandle["caseId"] ?: 0L
    private var loadJob: kotlinx.coroutines.Job? = null
    private var catalogJob: kotlinx.coroutines.Job? = null
    private val _uiState = MutableStateFlow(MasterCaseDetailUiState())
    val uiState: StateFlow<MasterCaseDetailUiState> = _uiState.asStateFlow()

    fun load(force: Boolean = false) {
        // A reload during a save or with unsaved edits would replace the draft, and an active job
        // would mean a duplicate fetch. force only skips the already-loaded check on the next
        // line.
        if (_uiState.value.isSaving || _uiState.value.hasChanges || loadJob?.isActive == true) return
        if (_uiState.value.case != null && !force) return
        if (caseId <= 0) {
            _uiState.update { it.copy(isLoading = false, error = "Некорректный идентификатор анкеты") }
            return
        }
        loadJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getCase(caseId)) {
                is AppResult.Success -> {
                    repository.markAsRead(caseId)
                    val serverDraft = CaseAssignmentDraft.from(result.data)
                    // A saved draft that no longer matches the server data is dropped.
                    val savedJson = savedStateHandle.get<String>(DRAFT_KEY)
                    val restoredDraft = CaseAssignmentDraft.restore(savedJson, result.data)
                    // A null result for non-null JSON means the saved draft no longer fits the
                    // fetched case. It is removed so a later load does not report the same discard
                    // again.
                    val staleDraftDiscarded = savedJson != null && restoredDraft == null
                    if (staleDraftDiscarded) savedStateHandle.remove<String>(DRAFT_KEY)
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            case = result.data,
                            draft = restoredDraft ?: serverDraft,
                            isEditing = restoredDraft?.changed == true,
                            saveError = null,
                            message = if (staleDraftDiscarded) {
                                "Назначения изменились на сервере. Загружены актуальные данные; прежний черновик сброшен."
                            } else {
                                null
                            }
                        )
                    }
                    // Editing resumes from a changed draft, so the role catalog is fetched;
                    // without roles, save returns early.
                    if (restoredDraft?.changed == true) loadCatalog()
                }

                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    fun startEditing() {
        val state = _uiState.value
        if (state.isSaving || state.draft == null || state.isEditing) return
        _uiState.update { it.copy(isEditing = true, saveError = null, message = null) }
        loadCatalog()
    }

    fun loadCatalog() {
        // catalogJob prevents overlapping requests; there is no isEditing check, so the catalog
        // can also be fetched outside edit mode.
        if (_uiState.value.isSaving || catalogJob?.isActive == true) return
        _uiState.update { it.copy(catalogLoading = true, catalogError = null) }
        catalogJob = viewModelScope.launch {
            when (val result = rolesRepository.getCloseRoles()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(catalogLoading = false, roles = result.data)
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(catalogLoading = false, catalogError = result.message)
                }
            }
        }
    }

    fun select(slot: AssignmentSlot, title: String?) {
        val state = _uiState.value
        if (!state.isEditing || state.isSaving) return
        val updated = state.draft?.select(slot, title) ?: return
        // Selecting back to the server values stores null, so a later load reads no draft and
        // shows no discard message.
        savedStateHandle[DRAFT_KEY] = if (updated.changed) updated.savedJson() else null
        _uiState.update { it.copy(draft = updated, saveError = null, message = null) }
    }

    fun cancelEditing() {
        if (_uiState.value.isSaving) return
        savedStateHandle.remove<String>(DRAFT_KEY)
        _uiState.update {
            it.copy(
                draft = it.case?.let(CaseAssignmentDraft::from),
                isEditing = false,
                saveError = null,
            )
        }
    }

    fun save() {
        val state = _uiState.value
        // Besides canSave, both a draft and the loaded roles are required, otherwise the call does
        // nothing.
        if (!state.canSave) return
        val draft = state.draft ?: return
        val roles = state.roles ?: return
        // Validation against the loaded roles runs before any network call and only sets
        // saveError.
        val validationError = draft.validationError(roles)
        if (validationError != null) {
            _uiState.update { it.copy(saveError = validationError) }
            return
        }

        _uiState.update { it.copy(isSaving = true, saveError = null, message = null) }
        viewModelScope.launch {
            when (val result = repository.saveAssignments(draft, roles)) {
                is AppResult.Success -> {
                    savedStateHandle.remove<String>(DRAFT_KEY)
                    // Applies the saved draft to the case captured before launch, so the new
                    // assignments show while the refresh runs; isSaving stays true until the
                    // refresh ends.
                    val savedCase = draft.applyTo(state.case!!)
                    _uiState.update {
                        it.copy(
                            case = savedCase,
                            draft = CaseAssignmentDraft.from(savedCase),
                            isEditing = false,
                        )
                    }
                    // If the refresh fails, the locally applied case stays, and the message
                    // reports both the successful save and the refresh error.
                    when (val refreshed = repository.getCase(caseId)) {
                        is AppResult.Success -> _uiState.update {
                            it.copy(
                                isSaving = false,
                                case = refreshed.data,
                                draft = CaseAssignmentDraft.from(refreshed.data),
                                message = "Назначения сохранены",
                            )
                        }

                        is AppResult.Error -> _uiState.update {
                            it.copy(
                                isSaving = false,
                                message = "Назначения сохранены. Не удалось обновить анкету: ${refreshed.message}",
                            )
                        }
                    }
                }

                is AppResult.Error -> _uiState.update {
                    // On failure, the draft, edit mode and persisted draft are all kept, so the
                    // user can retry.
                    it.copy(isSaving = false, saveError = result.message)
                }
            }
        }
    }

    private companion object {
        const val DRAFT_KEY = "assignmentDraft"
    }
}
