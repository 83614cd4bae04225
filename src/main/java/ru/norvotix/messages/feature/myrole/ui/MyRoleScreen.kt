/*
 * Shows the player's role screen in one of the modes held by the view model: a case-type picker, a
 * doctor or patient application form, or the sectioned forms of an assigned role. MyRoleScreen
 * collects the view model's uiState, starts a load once, and picks what to draw by priority:
 * loading first, then error, then mode. The child composables keep no state of their own. They get
 * current values plus change lambdas, and every edit, save, delete or navigation goes back to the
 * view model, which then emits a new state. FeedbackBanners is shared by the picker, the
 * application form and the assigned-role view to show save errors and success messages.
 */
package ru.norvotix.messages.feature.myrole.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppStatusBanner
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.BannerKind
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.core.design.theme.sectionGap
import ru.norvotix.messages.core.design.theme.spaceLg
import ru.norvotix.messages.feature.myrole.MyRoleMode
import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.AssignedDoctorRoleForm
import ru.norvotix.messages.feature.myrole.data.AssignedPatientRoleForm
import ru.norvotix.messages.feature.myrole.data.AssignedRole
import ru.norvotix.messages.feature.myrole.data.AssignedRoleSection
import ru.norvotix.messages.feature.myrole.data.CaseType
import ru.norvotix.messages.feature.myrole.data.DoctorApplicationForm
import ru.norvotix.messages.feature.myrole.data.PatientApplicationForm
import ru.norvotix.messages.feature.myrole.data.PlayerQuestionnaire

/**
 * Entry composable. Each time the collected state changes, the screen recomposes and the when
 * below chooses exactly one content branch, or none if the state matches no branch.
 */
@Composable
fun MyRoleScreen(
    viewModel: MyRoleViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    // With the key Unit, load runs once when the screen enters composition, not on every
    // recomposition. Leaving the screen and coming back runs it again. The error state's retry
    // calls the same load.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    AppScreenScaffold(
        topBar = { AppTopBar(TopBarMode.Title("Моя роль")) },
        scrollable = false,
    ) {
        // The first true condition wins, so order matters. For example, with isLoading true and
        // error non-null, only the loading indicator shows. The error is displayed once loading
        // has finished.
        when {
            uiState.isLoading -> {
                AppLoadingState(modifier = Modifier.fillMaxSize())
            }

            uiState.error != null -> {
                // The non-null assertion on error relies on the null check in this branch's
                // condition.
                AppErrorState(
                    message = uiState.error!!,
                    onRetry = { viewModel.load() },
                    modifier = Modifier.fillMaxSize(),
                )
            }

            uiState.mode == MyRoleMode.TYPE_PICKER -> {
                // Only saveMessage is forwarded. The picker always passes null as the error, so a
                // save error is never shown here, but a success message from an earlier action
                // still is.
                CaseTypePicker(
                    saveMessage = uiState.saveMessage,
                    onSelectDoctor = { viewModel.selectApplicationType(CaseType.DOCTOR) },
                    onSelectPatient = { viewModel.selectApplicationType(CaseType.PATIENT) },
                )
            }

            uiState.mode == MyRoleMode.APPLICATION -> {
                // The form type falls back in order: the type the user just picked, then the
                // existing case's type, then DOCTOR. For example, if applicationType is null and
                // case.caseType is PATIENT, the patient form is shown.
                ApplicationContent(
                    caseType = uiState.applicationType ?: uiState.case?.caseType ?: CaseType.DOCTOR,
                    hasExistingCase = uiState.case != null,
                    player = uiState.player,
                    doctorApplication = uiState.doctorApplication,
                    patientApplication = uiState.patientApplication,
                    isSaving = uiState.isSaving,
                    saveError = uiState.saveError,
                    saveMessage = uiState.saveMessage,
                    onPlayerChange = viewModel::updatePlayer,
                    onDoctorChange = viewModel::updateDoctorApplication,
                    onPatientChange = viewModel::updatePatientApplication,
                    onSave = viewModel::saveApplication,
                    onDelete = viewModel::deleteCase,
                    onBack = viewModel::backToTypePicker,
                )
            }

            // This guard catches ASSIGNED mode when there is no case or it has no assigned role,
            // and shows an empty state. It must stay before the next branch, whose double non-null
            // assertion depends on it.
            uiState.mode == MyRoleMode.ASSIGNED && uiState.case?.assignedRole == null -> {
                AppEmptyState(
                    title = "Роль не найдена",
                    subtitle = "Попробуйте обновить экран.",
                    modifier = Modifier.fillMaxSize(),
                )
            }

            uiState.mode == MyRoleMode.ASSIGNED -> {
                // Both assertions hold only because the branch above already handled a null case
                // or a null assignedRole.
                AssignedRoleContent(
                    assignedRole = uiState.case!!.assignedRole!!,
                    selectedSection = uiState.selectedSection,
                    player = uiState.player,
                    assignedDoctor = uiState.assignedDoctor,
                    assignedPatientH1 = uiState.assignedPatientH1,
                    assignedPatientH2 = uiState.assignedPatientH2,
                    assignedPatientH3 = uiState.assignedPatientH3,
                    isSaving = uiState.isSaving,
                    saveError = uiState.saveError,
                    saveMessage = uiState.saveMessage,
                    onSectionSelected = viewModel::selectSection,
                    onPlayerChange = viewModel::updatePlayer,
                    onDoctorChange = viewModel::updateAssignedDoctor,
                    onPatientH1Change = viewModel::updateAssignedPatientH1,
                    onPatientH2Change = viewModel::updateAssignedPatientH2,
                    onPatientH3Change = viewModel::updateAssignedPatientH3,
                    onSave = viewModel::saveCurrentSection,
                )
            }
        }
    }
}

/**
 * Two tappable cards. Each passes its CaseType to selectApplicationType, and the view model then
 * decides the next mode.
 */
@Composable
private fun CaseTypePicker(
    saveMessage: String?,
    onSelectDoctor: () -> Unit,
    onSelectPatient: () -> Unit,
) {
        // The scaffold is built with scrollable = false, so each content column adds its own
        // vertical scroll and bottom padding.
        Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(bottom = spaceLg),
        verticalArrangement = Arrangement.spacedBy(spaceLg),
    ) {
        Text(
            text = "Выберите анкету для персонажа",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        FeedbackBanners(saveError = null, saveMessage = saveMessage)
        AppCard(onClick = onSelectDoctor) {
            Text(text = "Анкета врача")
        }
        AppCard(onClick = onSelectPatient) {
            Text(text = "Анкета пациента")
        }
    }
}

/**
 * Application editor for a new or existing case. The player questionnaire always appears, followed
 * by the doctor or patient fields chosen by caseType. hasExistingCase decides whether the Back or
 * the Delete button is offered.
 */
@Composable
private fun ApplicationContent(
    caseType: CaseType,
    hasExistingCase: Boolean,
    player: PlayerQuestionnaire,
    doctorApplication: DoctorApplicationForm,
    patientApplication: PatientApplicationForm,
    isSaving: Boolean,
    saveError: String?,
    saveMessage: String?,
    onPlayerChange: (PlayerQuestionnaire) -> Unit,
    onDoctorChange: (DoctorApplicationForm) -> Unit,
    onPatientChange: (PatientApplicationForm) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(bottom = spaceLg),
        verticalArrangement = Arrangement.spacedBy(spaceLg),
    ) {
        // Back to the type picker appears only for a new application. Once a case exists, the type
        // can no longer be switched from this screen.
        if (!hasExistingCase) {
            OutlinedButton(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Назад")
            }
        }
        Text(
            text = if (caseType == CaseType.DOCTOR) "Анкета врача" else "Анкета пациента",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            text = "Так же содержит анкету игрока",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        FeedbackBanners(saveError = saveError, saveMessage = saveMessage)
        PlayerQuestionnaireForm(
            value = player,
            onValueChange = onPlayerChange,
            showTitle = false,
        )
        // Any caseType other than DOCTOR renders the patient fields.
        if (caseType == CaseType.DOCTOR) {
            DoctorApplicationFormFields(
                value = doctorApplication,
                onValueChange = onDoctorChange,
            )
        } else {
            PatientApplicationFormFields(
                value = patientApplication,
                onValueChange = onPatientChange,
            )
        }
        // Disabling the button while isSaving blocks repeat taps from starting overlapping saves.
        // The label changes to show progress.
        Button(
            onClick = onSave,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isSaving,
        ) {
            Text(if (isSaving) "Сохранение..." else "Сохранить")
        }
        if (hasExistingCase) {
            // Delete is shown only for an existing case and is also disabled during a save, so a
            // delete cannot run alongside a save.
            OutlinedButton(
                onClick = onDelete,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSaving,
            ) {
                Text("Удалить анкету")
            }
        }
    }
}

/**
 * Shows the assigned role one section at a time. The switcher reports the chosen section to the
 * view model, the when below draws that section's form, and the single Save button calls
 * saveCurrentSection.
 */
@Composable
private fun AssignedRoleContent(
    assignedRole: AssignedRole,
    selectedSection: AssignedRoleSection,
    player: PlayerQuestionnaire,
    assignedDoctor: AssignedDoctorRoleForm,
    assignedPatientH1: AssignedPatientRoleForm,
    assignedPatientH2: AssignedPatientRoleForm,
    assignedPatientH3: AssignedPatientRoleForm,
    isSaving: Boolean,
    saveError: String?,
    saveMessage: String?,
    onSectionSelected: (AssignedRoleSection) -> Unit,
    onPlayerChange: (PlayerQuestionnaire) -> Unit,
    onDoctorChange: (AssignedDoctorRoleForm) -> Unit,
    onPatientH1Change: (AssignedPatientRoleForm) -> Unit,
    onPatientH2Change: (AssignedPatientRoleForm) -> Unit,
    onPatientH3Change: (AssignedPatientRoleForm) -> Unit,
    onSave: () -> Unit,
) {
    // This when has no else branch, so it compiles only because these two subtypes cover every
    // AssignedRole. Adding a subtype requires a new title here.
    val roleTitle = when (assignedRole) {
        is AssignedRole.Doctor -> "Назначенная роль врача"
        is AssignedRole.Patient -> "Назначенная роль пациента"
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(bottom = spaceLg),
        verticalArrangement = Arrangement.spacedBy(spaceLg),
    ) {
        AssignedRoleSectionSwitcher(
            assignedRole = assignedRole,
            selected = selectedSection,
            onSelected = onSectionSelected,
            modifier = Modifier.padding(bottom = sectionGap),
        )
        Text(
            text = sectionTitle(selectedSection),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            text = roleTitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        FeedbackBanners(saveError = saveError, saveMessage = saveMessage)
        // The questionnaire and doctor sections always render their forms. Each patient section
        // goes through PatientSectionOrEmpty, which first checks that the matching slot exists on
        // the role.
        when (selectedSection) {
            AssignedRoleSection.QUESTIONNAIRE -> PlayerQuestionnaireForm(
                value = player,
                onValueChange = onPlayerChange,
            )
            AssignedRoleSection.DOCTOR -> AssignedDoctorRoleFormFields(
                value = assignedDoctor,
                onValueChange = onDoctorChange,
            )
            AssignedRoleSection.PATIENT_H1 -> PatientSectionOrEmpty(
                role = assignedRole,
                section = AssignedRoleSection.PATIENT_H1,
                form = assignedPatientH1,
                onChange = onPatientH1Change,
            )
            AssignedRoleSection.PATIENT_H2 -> PatientSectionOrEmpty(
                role = assignedRole,
                section = AssignedRoleSection.PATIENT_H2,
                form = assignedPatientH2,
                onChange = onPatientH2Change,
            )
            AssignedRoleSection.PATIENT_H3 -> PatientSectionOrEmpty(
                role = assignedRole,
                section = AssignedRoleSection.PATIENT_H3,
                form = assignedPatientH3,
                onChange = onPatientH3Change,
            )
        }
        Button(
            onClick = onSave,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isSaving,
        ) {
            Text(if (isSaving) "Сохранение..." else "Сохранить")
        }
    }
}

/**
 * Shows a patient form only when the role is a Patient and the slot for the given section is set.
 * Otherwise it shows a "not assigned yet" empty state. For example, a Doctor role with section
 * PATIENT_H2 casts to null, so hasRole is false and the empty state appears.
 */
@Composable
private fun PatientSectionOrEmpty(
    role: AssignedRole,
    section: AssignedRoleSection,
    form: AssignedPatientRoleForm,
    onChange: (AssignedPatientRoleForm) -> Unit,
) {
    // The safe cast yields null for a Doctor role, which makes every slot check below false.
    val patient = role as? AssignedRole.Patient
    // The else branch covers non-patient sections, which never count as having a patient slot.
    val hasRole = when (section) {
        AssignedRoleSection.PATIENT_H1 -> patient?.patientH1 != null
        AssignedRoleSection.PATIENT_H2 -> patient?.patientH2 != null
        AssignedRoleSection.PATIENT_H3 -> patient?.patientH3 != null
        else -> false
    }
    // The form is passed through unchanged; an assigned slot with nothing filled in shows blank fields.
    if (hasRole) {
        AssignedPatientRoleFormFields(value = form, onValueChange = onChange)
    } else {
        AppEmptyState(
            title = "Роль ещё не назначена",
            subtitle = "Мастерская пока не привязала эту роль к вашему персонажу.",
        )
    }
}

/**
 * Either banner, both or neither may appear. When both are present, the error shows above the
 * success message, and with both null nothing is drawn.
 */
@Composable
private fun FeedbackBanners(saveError: String?, saveMessage: String?) {
    if (saveError != null) {
        AppStatusBanner(
            title = "Ошибка сохранения",
            message = saveError,
            kind = BannerKind.Error,
        )
    }
    if (saveMessage != null) {
        AppStatusBanner(
            title = "Готово",
            message = saveMessage,
            kind = BannerKind.Success,
        )
    }
}
