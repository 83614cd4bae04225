/*
 * Backs the role screen: it loads the user's case and any locally stored draft, lets the user fill
 * in application or assigned-role forms, and saves or deletes the case through the repository. All
 * screen state lives in one state flow and is replaced through atomic `update` calls. Each form
 * edit updates that state and then schedules a delayed draft write. Successful saves cancel any
 * pending write, then either clear the stored draft or rewrite it. `load` fills in `case`;
 * `saveApplication` and `backToTypePicker` act on whatever `case` currently holds.
 */
package ru.norvotix.messages.feature.myrole

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.repository.AuthRepository
import ru.norvotix.messages.feature.myrole.data.AssignedDoctorRoleForm
import ru.norvotix.messages.feature.myrole.data.AssignedPatientRoleForm
import ru.norvotix.messages.feature.myrole.data.AssignedRole
import ru.norvotix.messages.feature.myrole.data.AssignedRoleSection
import ru.norvotix.messages.feature.myrole.data.CaseRepository
import ru.norvotix.messages.feature.myrole.data.CaseType
import ru.norvotix.messages.feature.myrole.data.DoctorApplicationForm
import ru.norvotix.messages.feature.myrole.data.MyRoleDraft
import ru.norvotix.messages.feature.myrole.data.MyRoleDraftStore
import ru.norvotix.messages.feature.myrole.data.PatientApplicationForm
import ru.norvotix.messages.feature.myrole.data.PlayerQuestionnaire
import ru.norvotix.messages.feature.myrole.data.UserCase
import ru.norvotix.messages.feature.myrole.data.toDraft
import ru.norvotix.messages.feature.myrole.data.toUiState

@HiltViewModel
class MyRoleViewModel @Inject constructor(
    private val caseRepository: CaseRepository,
    private val authRepository: AuthRepository,
    private val draftStore: MyRoleDraftStore
) : ViewModel() {
    /**
     * Only this class writes the state; the UI observes the read-only `uiState` view of it.
     */
    private val _uiState = MutableStateFlow(MyRoleUiState())
    val uiState: StateFlow<MyRoleUiState> = _uiState.asStateFlow()
    /**
     * Holds the pending delayed draft write so that a newer edit or a successful save can cancel
     * it before it runs.
     */
    private var persistJob: Job? = null

    /**
     * The draft is read before the network call so it can be shown when the case request fails. A
     * missing case goes to the picker or the application-draft path. An existing case is applied,
     * and the draft is merged only when it belongs to that case.
     */
    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, saveMessage = null) }
            val user = authRepository.getCurrentUser()
            val userName = user?.name.orEmpty()
            // A draft is read only for a signed-in user; otherwise `draft` stays null.
            val draft = user?.let { draftStore.load(it.id) }
            when (val result = caseRepository.getCase()) {
                is AppResult.Success -> {
                    if (result.data == null) {
                        restoreApplicationDraftOrShowPicker(draft, userName)
                    } else {
                        applyCase(result.data, userName, draft)
                    }
                }
                is AppResult.Error -> {
                    // The `== true` check treats a null draft as having no content. On this error
                    // path a draft in any mode is restored, but on the success path only an
                    // APPLICATION-mode draft is.
                    if (draft?.hasMeaningfulContent() == true) {
                        _uiState.update {
                            draft.toUiState(userName).copy(
                                isLoading = false,
                                error = result.message,
                                saveMessage = DRAFT_RESTORED_MESSAGE
                            )
                        }
                    } else {
                        // Without a usable draft, the earlier state stays on screen and only the
                        // error is added.
                        _uiState.update {
                            it.copy(isLoading = false, error = result.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves to the application form for the chosen type and clears any earlier save feedback.
     */
    fun selectApplicationType(type: CaseType) {
        _uiState.update {
            it.copy(mode = MyRoleMode.APPLICATION, applicationType = type, saveError = null, saveMessage = null)
        }
        schedulePersistDraft()
    }

    /**
     * Ignored once a case exists. The stored draft is cleared at once, and a delayed write that is
     * still pending then returns early because the mode is TYPE_PICKER, so the draft is not
     * written back.
     */
    fun backToTypePicker() {
        if (_uiState.value.case != null) return
        _uiState.update { it.copy(mode = MyRoleMode.TYPE_PICKER, applicationType = null, saveError = null) }
        clearDraftForCurrentUser()
    }

    fun selectSection(section: AssignedRoleSection) {
        _uiState.update { it.copy(selectedSection = section, saveError = null, saveMessage = null) }
        schedulePersistDraft()
    }

    /**
     * Each form setter below replaces one form in the state and restarts the draft timer, so fast
     * typing leads to a single write 400 ms after the last change.
     */
    fun updatePlayer(player: PlayerQuestionnaire) {
        _uiState.update { it.copy(player = player) }
        schedulePersistDraft()
    }

    fun updateDoctorApplication(form: DoctorApplicationForm) {
        _uiState.update { it.copy(doctorApplication = form) }
        schedulePersistDraft()
    }

    fun updatePatientApplication(form: PatientApplicationForm) {
        _uiState.update { it.copy(patientApplication = form) }
        schedulePersistDraft()
    }

    fun updateAssignedDoctor(form: AssignedDoctorRoleForm) {
        _uiState.update { it.copy(assignedDoctor = form) }
        schedulePersistDraft()
    }

    fun updateAssignedPatientH1(form: AssignedPatientRoleForm) {
        _uiState.update { it.copy(assignedPatientH1 = form) }
        schedulePersistDraft()
    }

    fun updateAssignedPatientH2(form: AssignedPatientRoleForm) {
        _uiState.update { it.copy(assignedPatientH2 = form) }
        schedulePersistDraft()
    }

    fun updateAssignedPatientH3(form: AssignedPatientRoleForm) {
        _uiState.update { it.copy(assignedPatientH3 = form) }
        schedulePersistDraft()
    }

    /**
     * The type comes from the existing case first, then from the picked type; with neither,
     * nothing happens. Validation runs synchronously, before any coroutine starts. The request is
     * built from the snapshot taken here, so edits made while it runs are not sent.
     */
    fun saveApplication() {
        val state = _uiState.value
        val caseType = state.case?.caseType ?: state.applicationType ?: return
        val validationError = validatePlayer(state.player)
        if (validationError != null) {
            _uiState.update { it.copy(saveError = validationError) }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, saveError = null, saveMessage = null) }
            // Only the form that matches the case type is sent; the other one is passed as null.
            when (
                val result = caseRepository.saveCase(
                    state.case,
                    caseType,
                    state.player,
                    if (caseType == CaseType.DOCTOR) state.doctorApplication else null,
                    if (caseType == CaseType.PATIENT) state.patientApplication else null
                )
            ) {
                is AppResult.Success -> {
                    // No draft is passed, so nothing is merged. The name comes from the
                    // questionnaire that was just saved.
                    applyCase(result.data, state.player.playerName)
                    // The pending write is cancelled before clearing. Otherwise a write scheduled
                    // by an earlier edit could store the draft again after it was removed.
                    persistJob?.cancel()
                    clearDraftForCurrentUser()
                    _uiState.update { it.copy(isSaving = false, saveMessage = "Заявка сохранена") }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isSaving = false, saveError = result.message) }
                }
            }
        }
    }

    /**
     * Saves only the selected assigned-role section. Only the questionnaire is validated; the role
     * forms are sent as they are.
     */
    fun saveCurrentSection() {
        val state = _uiState.value
        val validationError = when (state.selectedSection) {
            AssignedRoleSection.QUESTIONNAIRE -> validatePlayer(state.player)
            else -> null
        }
        if (validationError != null) {
            _uiState.update { it.copy(saveError = validationError) }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, saveError = null, saveMessage = null) }
            // This `when` is an expression, so it must cover every section. A new section value
            // therefore needs a branch here and in `saveSuccessMessage`.
            val result = when (state.selectedSection) {
                AssignedRoleSection.QUESTIONNAIRE ->
                    caseRepository.updatePlayerQuestionnaire(state.player)
                AssignedRoleSection.DOCTOR ->
                    caseRepository.updateAssignedDoctor(state.assignedDoctor)
                AssignedRoleSection.PATIENT_H1 ->
                    caseRepository.updateAssignedPatient(AssignedRoleSection.PATIENT_H1, state.assignedPatientH1)
                AssignedRoleSection.PATIENT_H2 ->
                    caseRepository.updateAssignedPatient(AssignedRoleSection.PATIENT_H2, state.assignedPatientH2)
                AssignedRoleSection.PATIENT_H3 ->
                    caseRepository.updateAssignedPatient(AssignedRoleSection.PATIENT_H3, state.assignedPatientH3)
            }

            when (result) {
                is AppResult.Success -> {
                    // `edited` includes edits made while the request ran; `applied` is the state
                    // after the server response has been applied.
                    val edited = _uiState.value
                    applyCase(result.data, state.player.playerName)
                    val applied = _uiState.value
                    persistJob?.cancel()
                    val section = state.selectedSection
                    // Example: saving DOCTOR while the questionnaire has unsaved changes.
                    // `assignedDoctor` keeps the server value from `applyCase`, and `player` goes
                    // back to the edited version.
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            // applyCase opens the role's first section; the saved one stays open.
                            selectedSection = state.selectedSection,
                            saveMessage = saveSuccessMessage(state.selectedSection),
                            // Sections other than the saved one keep their unsaved edits.
                            player = if (section == AssignedRoleSection.QUESTIONNAIRE) it.player else edited.player,
                            assignedDoctor = if (section == AssignedRoleSection.DOCTOR) it.assignedDoctor else edited.assignedDoctor,
                            assignedPatientH1 = if (section == AssignedRoleSection.PATIENT_H1) it.assignedPatientH1 else edited.assignedPatientH1,
                            assignedPatientH2 = if (section == AssignedRoleSection.PATIENT_H2) it.assignedPatientH2 else edited.assignedPatientH2,
                            assignedPatientH3 = if (section == AssignedRoleSection.PATIENT_H3) it.assignedPatientH3 else edited.assignedPatientH3
                        )
                    }
                    // If every form, compared with `==`, matches the server-applied state, nothing
                    // unsaved is left and the draft is cleared. Otherwise the remaining edits are
                    // written at once rather than after a delay.
                    val kept = _uiState.value
                    if (kept.player == applied.player &&
                        kept.assignedDoctor == applied.assignedDoctor &&
                        kept.assignedPatientH1 == applied.assignedPatientH1 &&
                        kept.assignedPatientH2 == applied.assignedPatientH2 &&
                        kept.assignedPatientH3 == applied.assignedPatientH3
                    ) {
                        clearDraftForCurrentUser()
                    } else {
                        persistDraftNow()
                    }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isSaving = false, saveError = result.message) }
                }
            }
        }
    }

    /**
     * On success the whole state is replaced with a fresh picker state, so the user name is
     * fetched again to fill in the questionnaire. A pending draft write stops early because the
     * mode is now TYPE_PICKER.
     */
    fun deleteCase() {
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, saveError = null) }
            when (val result = caseRepository.deleteCase()) {
                is AppResult.Success -> {
                    clearDraftForCurrentUser()
                    val user = authRepository.getCurrentUser()
                    val userName = user?.name.orEmpty()
                    _uiState.update {
                        MyRoleUiState(
                            mode = MyRoleMode.TYPE_PICKER,
                            player = PlayerQuestionnaire(playerName = userName),
                            saveMessage = "Анкета удалена"
                        )
                    }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isSaving = false, saveError = result.message) }
                }
            }
        }
    }

    /**
     * Clears only the save feedback; the load `error` is left as it is.
     */
    fun clearSaveFeedback() {
        _uiState.update { it.copy(saveMessage = null, saveError = null) }
    }

    /**
     * A draft is restored here only if it is in APPLICATION mode and has content. Otherwise the
     * picker is shown with `case` cleared, and only the player name is replaced in the other
     * fields.
     */
    private fun restoreApplicationDraftOrShowPicker(draft: MyRoleDraft?, userName: String) {
        if (draft != null && draft.mode == MyRoleMode.APPLICATION && draft.hasMeaningfulContent()) {
            _uiState.update {
                draft.toUiState(userName).copy(
                    isLoading = false,
                    saveMessage = DRAFT_RESTORED_MESSAGE
                )
            }
        } else {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    mode = MyRoleMode.TYPE_PICKER,
                    case = null,
                    player = it.player.copy(playerName = userName)
                )
            }
        }
    }

    /**
     * The first section shown depends on the role: DOCTOR for a doctor, PATIENT_H1 for a patient,
     * and QUESTIONNAIRE when no role is assigned. Server values replace the current forms, but a
     * null part of the case keeps the form already in the state.
     */
    private fun applyCase(
        userCase: UserCase,
        userName: String,
        draft: MyRoleDraft? = null
    ) {
        val activeSection = when (userCase.assignedRole) {
            is AssignedRole.Doctor -> AssignedRoleSection.DOCTOR
            is AssignedRole.Patient -> AssignedRoleSection.PATIENT_H1
            null -> AssignedRoleSection.QUESTIONNAIRE
        }

        _uiState.update { current ->
            current.copy(
                isLoading = false,
                error = null,
                case = userCase,
                mode = if (userCase.assignedRole != null) MyRoleMode.ASSIGNED else MyRoleMode.APPLICATION,
                applicationType = userCase.caseType,
                selectedSection = activeSection,
                player = userCase.player.copy(
                    playerName = userName.ifBlank { current.player.playerName }
                ),
                doctorApplication = userCase.doctorApplication ?: current.doctorApplication,
                patientApplication = userCase.patientApplication ?: current.patientApplication,
                assignedDoctor = (userCase.assignedRole as? AssignedRole.Doctor)?.role?.form
                    ?: current.assignedDoctor,
                assignedPatientH1 = (userCase.assignedRole as? AssignedRole.Patient)?.patientH1?.form
                    ?: current.assignedPatientH1,
                assignedPatientH2 = (userCase.assignedRole as? AssignedRole.Patient)?.patientH2?.form
                    ?: current.assignedPatientH2,
                assignedPatientH3 = (userCase.assignedRole as? AssignedRole.Patient)?.patientH3?.form
                    ?: current.assignedPatientH3
            )
        }
        // A draft saved for a different case id is ignored, so old edits are never merged into
        // another case.
        if (draft != null && draft.caseId == userCase.id && draft.hasMeaningfulContent()) {
            mergeDraft(draft, userName)
        }
    }

    /**
     * The whole state is rebuilt from the draft, with the current case passed along, and the
     * draft-restored notice is set.
     */
    private fun mergeDraft(draft: MyRoleDraft, userName: String) {
        _uiState.update { current ->
            draft.toUiState(userName, current.case).copy(
                saveMessage = DRAFT_RESTORED_MESSAGE
            )
        }
    }

    /**
     * Cancelling the previous job and starting a new one makes this a trailing delay: only the
     * last edit within 400 ms leads to a write.
     */
    private fun schedulePersistDraft() {
        persistJob?.cancel()
        persistJob = viewModelScope.launch {
            delay(DRAFT_DEBOUNCE_MS)
            persistDraftNow()
        }
    }

    /**
     * Uses the cached user without suspending, and does nothing if there is none. Nothing is
     * written in TYPE_PICKER mode.
     */
    private fun persistDraftNow() {
        val state = _uiState.value
        if (state.mode != MyRoleMode.APPLICATION && state.mode != MyRoleMode.ASSIGNED) return
        val user = authRepository.getCachedUser() ?: return
        val draft = state.toDraft(user.id)
        // A draft with no content clears the store, so an older draft cannot come back on the next
        // `load`.
        if (!draft.hasMeaningfulContent()) {
            draftStore.clear(user.id)
            return
        }
        draftStore.save(draft)
    }

    /**
     * Does nothing when no user is cached.
     */
    private fun clearDraftForCurrentUser() {
        authRepository.getCachedUser()?.let { draftStore.clear(it.id) }
    }

    /**
     * Returns null when every field is filled in. Blank means empty or whitespace only. Otherwise
     * it returns one message listing the missing labels in a fixed order. For example, a blank
     * phone and no consent give "Не заполнено: Контактный телефон, Согласие на обработку данных".
     */
    private fun validatePlayer(player: PlayerQuestionnaire): String? {
        val missing = buildList {
            if (player.playerName.isBlank()) add("ФИО/Ник")
            if (player.playerPhone.isBlank()) add("Контактный телефон")
            if (player.playerSocials.isBlank()) add("Контакты соцсетей")
            if (player.playerAllergies.isBlank()) add("Аллергии")
            if (player.playerTriggers.isBlank()) add("Триггеры и фобии")
            if (!player.playerConsent) add("Согласие на обработку данных")
        }
        if (missing.isEmpty()) return null
        return "Не заполнено: ${missing.joinToString(", ")}"
    }

    /**
     * The three patient sections share one message.
     */
    private fun saveSuccessMessage(section: AssignedRoleSection): String = when (section) {
        AssignedRoleSection.QUESTIONNAIRE -> "Анкета игрока обновлена"
        AssignedRoleSection.DOCTOR -> "Роль врача обновлена"
        AssignedRoleSection.PATIENT_H1,
        AssignedRoleSection.PATIENT_H2,
        AssignedRoleSection.PATIENT_H3 -> "Роль пациента обновлена"
    }

    companion object {
        /**
         * Delay in milliseconds between the last form edit and the draft write.
         */
        private const val DRAFT_DEBOUNCE_MS = 400L
        private const val DRAFT_RESTORED_MESSAGE = "Восстановлен несохранённый черновик"
    }
}
