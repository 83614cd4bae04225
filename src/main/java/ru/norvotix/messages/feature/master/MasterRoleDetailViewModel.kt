/*
 * Drives a screen that loads one role by the id in saved state, shows its text sections as
 * editable drafts and saves the active section. load() fetches the close-roles list and finds the
 * role there. It then fetches either up to three patient sections or one doctor section and turns
 * each into a RoleTextDraft keyed by MasterRoleSection. Every action reads and replaces the whole
 * state in one MutableStateFlow through copy. The reference picker runs its own job, which is
 * cancelled when another picker opens or closePicker runs.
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
import ru.norvotix.messages.data.dto.MasterWorkingDoctorRoleDto
import ru.norvotix.messages.data.dto.MasterWorkingPatientRoleDto
import ru.norvotix.messages.feature.master.data.MasterPatientRoleSections
import ru.norvotix.messages.feature.master.data.MasterRoleSection
import ru.norvotix.messages.feature.master.data.MasterRolesRepository
import ru.norvotix.messages.feature.master.data.ReferenceChoice
import ru.norvotix.messages.feature.master.data.RoleLinkOptionsRepository
import ru.norvotix.messages.feature.master.data.RoleRelation
import ru.norvotix.messages.feature.master.data.RoleTextDraft
import ru.norvotix.messages.feature.master.data.RoleTextSchema
import ru.norvotix.messages.feature.master.data.selected
import ru.norvotix.messages.feature.master.data.toggleLink
import ru.norvotix.messages.feature.master.data.validationError

class MasterRoleDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val repository: MasterRolesRepository,
    private val optionsRepository: RoleLinkOptionsRepository
) : ViewModel() {

    /**
     * A missing "roleId" becomes 0, which load rejects as invalid before sending any request.
     */
    private val roleId: Long = savedStateHandle["roleId"] ?: 0L
    private val _uiState = MutableStateFlow(MasterRoleDetailUiState())
    val uiState: StateFlow<MasterRoleDetailUiState> = _uiState.asStateFlow()
    /**
     * Keeps the running options request so choose and closePicker can cancel it before a stale
     * list overwrites the current one.
     */
    private var choicesJob: Job? = null
    private var loadJob: Job? = null

    fun load(force: Boolean = false) {
        val state = _uiState.value
        // While isSaving or hasChanges is set, load does nothing, even with force, so drafts are
        // never replaced under the user.
        if (state.isSaving || state.hasChanges) return
        // An active load is never restarted, and once loaded is true only force=true fetches
        // again.
        if (loadJob?.isActive == true || state.loaded && !force) return
        if (roleId <= 0L) {
            _uiState.update { current ->
                current.copy(isLoading = false,
                    error = "Некорректный идентификатор роли")
            }
            return
        }
        _uiState.update { current ->
            current.copy(isLoading = true, error = null, saveError = null, saveMessage = null)
        }
        // Requests run in sequence: the role list, then the data for that role type. Any error or
        // missing piece ends in failLoad, which clears isLoading and leaves loaded as it was.
        loadJob = viewModelScope.launch {
            val roleResult = repository.getCloseRoles()
            if (roleResult is AppResult.Error) { failLoad(roleResult.message); return@launch }
            // The role is looked up by id in the whole close-roles list. If no entry matches, the
            // load fails with "role not found".
            val role = (roleResult as AppResult.Success).data.firstOrNull { it.id == roleId }
            if (role == null) { failLoad("Роль не найдена"); return@launch }
            // Header fields are set before the section request, so they stay visible even if that
            // request fails.
            _uiState.update { current ->
                current.copy(title = role.title, department = role.department,
                    roleTypeLabel = role.roleTypeLabel, description = role.description,
                    content = role.content, roleType = role.roleType)
            }
            when (role.roleType) {
                "patient" -> {
                    val result = repository.getPatientWorkingRoles(roleId)
                    if (result is AppResult.Error) { failLoad(result.message); return@launch }
                    val patient = (result as AppResult.Success).data
                    // Only patient sections that are present become drafts. For example, h1 and h3
                    // set with h2 null gives keys H1 and H3, and buildMap keeps them in insertion
                    // order.
                    val drafts = buildMap {
                        patient.h1?.let { put(MasterRoleSection.H1, RoleTextSchema.draft(MasterRoleSection.H1, it)) }
                        patient.h2?.let { put(MasterRoleSection.H2, RoleTextSchema.draft(MasterRoleSection.H2, it)) }
                        patient.h3?.let { put(MasterRoleSection.H3, RoleTextSchema.draft(MasterRoleSection.H3, it)) }
                    }
                    finishLoad(drafts, null, patient)
                }
                "doctor" -> {
                    val result = repository.getDoctorWorkingRole(roleId)
                    if (result is AppResult.Error) { failLoad(result.message); return@launch }
                    val doctor = (result as AppResult.Success).data
                    // A doctor role has exactly one draft, under DOCTOR.
                    finishLoad(mapOf(MasterRoleSection.DOCTOR to RoleTextSchema.draft(MasterRoleSection.DOCTOR, doctor)), doctor, null)
                }
                else -> failLoad("Неизвестный тип роли")
            }
        }
    }

    private fun failLoad(message: String) = _uiState.update { current ->
        current.copy(isLoading = false, error = message)
    }

    private fun finishLoad(drafts: Map<MasterRoleSection, RoleTextDraft>, doctor: MasterWorkingDoctorRoleDto?,
                           patient: MasterPatientRoleSections?) {
        // Restores the section chosen before the process was recreated. It is used only if its
        // apiValue matches an entry and that section has a draft. For example, a saved H2 value
        // with only H1 and H3 drafts falls back to H1, the first key.
        val saved = savedStateHandle.get<String>("section")
        val section = saved?.let { value -> MasterRoleSection.entries.firstOrNull { it.apiValue == value } }
        _uiState.update { current ->
            current.copy(isLoading = false, loaded = true, doctorRole = doctor,
                patientRoles = patient, drafts = drafts,
                activeSection = if (section != null && drafts.containsKey(section)) section else drafts.keys.first(),
                isEditing = false)
        }
    }

    fun selectSection(section: MasterRoleSection) {
        // Ignored during a save, or for a section without a draft, such as DOCTOR on a patient
        // role.
        if (_uiState.value.isSaving || !_uiState.value.drafts.containsKey(section)) return
        closePicker()
        // Written to SavedStateHandle so finishLoad can restore it later.
        savedStateHandle["section"] = section.apiValue
        _uiState.update { current ->
            current.copy(activeSection = section, saveMessage = null, saveError = null)
        }
    }

    fun selectMaster(value: Boolean) = _uiState.update { current ->
        current.copy(showMaster = value)
    }

    fun startEditing() {
        // Editing can start only after a successful load. saveError is kept here, unlike in the
        // other actions.
        if (_uiState.value.loaded) _uiState.update { current ->
            current.copy(isEditing = true, saveMessage = null)
        }
    }

    /**
     * The checks run inside update, so they see the same snapshot that is replaced. Outside edit
     * mode, while saving or with no active draft, the state is returned unchanged. Only the active
     * section's draft changes.
     */
    fun edit(key: String, value: String) = _uiState.update { current ->
        val activeDraft = current.activeDraft
        if (!current.isEditing || current.isSaving || activeDraft == null) return@update current
        current.copy(drafts = current.drafts + (current.activeSection to activeDraft.edit(key, value)),
            saveMessage = null, saveError = null)
    }

    fun cancelEditing() {
        if (_uiState.value.isSaving) return
        closePicker()
        _uiState.update { current ->
            current.copy(drafts = current.drafts.mapValues { (_, draft) -> draft.reset() },
                isEditing = false, saveMessage = null, saveError = null)
        }
    }

    fun save() {
        val state = _uiState.value
        // canSave gates the call. Once it passes, activeDraft is asserted non-null with !!.
        if (!state.canSave) return
        // While isSaving is true, selectSection and edit do nothing, so the captured section and
        // draft still match the state when the result arrives.
        val section = state.activeSection
        val draft = state.activeDraft!!
        // Validation runs locally. A message here only sets saveError, and no request is sent.
        val error = draft.validationError()
        if (error != null) {
            _uiState.update { current -> current.copy(saveError = error) }
            return
        }
        closePicker()
        _uiState.update { current -> current.copy(isSaving = true, saveMessage = null, saveError = null) }
        viewModelScope.launch {
            // DOCTOR goes to saveDoctor, and every other section goes to savePatient.
            val result = if (section == MasterRoleSection.DOCTOR) {
                repository.saveDoctor(roleId, draft)
            } else {
                repository.savePatient(roleId, draft)
            }
            // On failure the edited draft stays in place, so another save sends it again.
            if (result is AppResult.Error) {
                _uiState.update { current ->
                    current.copy(isSaving = false, saveError = result.message)
                }
                return@launch
            }
            saved(section, (result as AppResult.Success).data)
        }
    }

    fun choose(relation: RoleRelation) {
        if (!_uiState.value.isEditing || _uiState.value.isSaving) return
        // Cancelling first ensures only the latest relation's choices reach the state.
        choicesJob?.cancel()
        // The old choices are cleared right away, so a list from another relation is never offered
        // while loading.
        _uiState.update { current ->
            current.copy(picker = relation, choicesLoading = true, choices = emptyList(),
                choicesError = null)
        }
        choicesJob = viewModelScope.launch {
            val result = optionsRepository.choices(relation)
            _uiState.update { current ->
                if (result is AppResult.Success) current.copy(choicesLoading = false, choices = result.data)
                else current.copy(choicesLoading = false, choicesError = (result as AppResult.Error).message)
            }
        }
    }

    fun toggleLink(choice: ReferenceChoice) = _uiState.update { current ->
        val relation = current.picker
        val draft = current.activeDraft
        if (relation == null || draft == null || !current.isEditing || current.isSaving) return@update current
        // Only a choice offered by the picker or already linked to the draft can be toggled
        val available = choice.key in current.choices.map { it.key } ||
            draft.selected(relation, current.choices).any { it.key == choice.key }
        if (!available) return@update current
        // Only the active section's draft is replaced. picker is left open, so several choices can
        // be toggled in a row.
        current.copy(drafts = current.drafts +
            (current.activeSection to draft.toggleLink(relation, choice)),
            saveMessage = null, saveError = null)
    }

    /**
     * Also called by selectSection, cancelEditing and save. choices and choicesError are left as
     * they are until the next choose clears them.
     */
    fun closePicker() {
        choicesJob?.cancel()
        _uiState.update { current ->
            current.copy(picker = null, choicesLoading = false)
        }
    }

    /**
     * dto is cast by section: for H1–H3 it goes into the matching field of patientRoles.
     * patientRoles stays null if it was null, and DOCTOR replaces doctorRole.
     */
    private fun saved(section: MasterRoleSection, dto: Any) = _uiState.update { current ->
        val patient = when (section) {
            MasterRoleSection.H1 -> current.patientRoles
                ?.copy(h1 = dto as MasterWorkingPatientRoleDto)
            MasterRoleSection.H2 -> current.patientRoles
                ?.copy(h2 = dto as MasterWorkingPatientRoleDto)
            MasterRoleSection.H3 -> current.patientRoles
                ?.copy(h3 = dto as MasterWorkingPatientRoleDto)
            else -> current.patientRoles
        }
        current.copy(isSaving = false,
            drafts = current.drafts + (section to RoleTextSchema.draft(section, dto)),
            doctorRole = if (section == MasterRoleSection.DOCTOR) {
                dto as MasterWorkingDoctorRoleDto
            } else current.doctorRole,
            patientRoles = patient, saveMessage = "${section.label}: изменения сохранены")
    }
}
