/*
 * Shows a master one player's case and lets the master assign roles to it, driven by the state
 * that MasterCaseDetailViewModel exposes. MasterCaseDetailScreen collects that state and loads it
 * only when hasAccess is true. It then shows one of four things: an access error, a spinner, an
 * error with retry, or the assignment card followed by the read-only questionnaire. Going back and
 * cancelling an edit both go through one confirmation dialog. A saveable nullable string records
 * which of the two actions is waiting. The private composables turn DTO fields into labelled
 * read-only rows, and some rows are highlighted when the server lists them as changed.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.ReadOnlyFormField
import ru.norvotix.messages.core.design.component.ReadOnlyFormSection
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.core.design.theme.spaceMd
import ru.norvotix.messages.data.dto.MasterCaseCaseDto
import ru.norvotix.messages.data.dto.MasterCaseDetailDto
import ru.norvotix.messages.data.dto.MasterWorkingDoctorRoleDto
import ru.norvotix.messages.data.dto.MasterWorkingPatientRoleDto
import ru.norvotix.messages.feature.master.MasterCaseDetailViewModel
import ru.norvotix.messages.feature.master.data.MasterPatientRoleSections

/**
 * Every lambda below reads state.value when it runs, not when it was built. So back(), the refresh
 * button and the cancel handler always act on the latest isSaving and hasChanges flags.
 */
@Composable
fun MasterCaseDetailScreen(
    onBack: () -> Unit,
    hasAccess: Boolean,
    viewModel: MasterCaseDetailViewModel = hiltViewModel()
) {
    val state = viewModel.uiState.collectAsState()
    // Holds null when no dialog is shown, and otherwise "back" or "cancel". Because it is
    // saveable, an open confirmation survives a configuration change, while the view model state
    // is collected again.
    val pendingBackAction = rememberSaveable { mutableStateOf<String?>(null) }

    // Both the top bar arrow and the system back button land here. With unsaved changes, the
    // navigation is turned into a confirmation request instead.
    fun back() {
        // While a save is running, back presses are swallowed completely. BackHandler is always
        // enabled and consumes the event, so the system back does nothing either.
        if (state.value.isSaving) return
        if (state.value.hasChanges) {
            pendingBackAction.value = "back"
        } else {
            onBack()
        }
    }

    // This handler has no enabled flag, so it intercepts every system back press for as long as
    // this screen is composed.
    BackHandler { back() }

    // This effect is keyed on hasAccess, so it runs on first composition and again whenever access
    // changes. Only the true case loads. Here load() is called with no argument, while refresh and
    // retry pass true.
    LaunchedEffect(hasAccess) {
        if (hasAccess) {
            viewModel.load()
        }
    }

    // The title falls back to "Анкета" when the case, its user, or the user's name is null or
    // blank. An empty name therefore never produces an empty title.
    AppScreenScaffold(
        topBar = {
            val title = state.value.case?.user?.name?.takeIf { it.isNotBlank() } ?: "Анкета"
            AppTopBar(
                mode = TopBarMode.Title(title = title, onBack = ::back),
                actions = {
                    if (hasAccess) {
                        // Refresh is disabled during loading and saving, and also while editing. A
                        // reload can therefore not run in the middle of an edit.
                        IconButton(
                            onClick = { viewModel.load(true) },
                            enabled = !state.value.isLoading && !state.value.isSaving && !state.value.isEditing
                        ) {
                            Icon(imageVector = Icons.Filled.Refresh, contentDescription = "Обновить")
                        }
                    }
                }
            )
        }
    ) {
        // Branch order sets precedence: no access beats loading, and loading beats error. A stale
        // error stays hidden while a reload runs. If the case is null and there is neither loading
        // nor error, the body is left empty.
        when {
            !hasAccess -> {
                AppErrorState(message = "Назначение ролей доступно только мастерам.")
            }
            state.value.isLoading -> {
                AppLoadingState(modifier = Modifier.fillMaxSize())
            }
            state.value.error != null -> {
                AppErrorState(
                    message = state.value.error!!,
                    onRetry = { viewModel.load(true) },
                    modifier = Modifier.fillMaxSize()
                )
            }
            state.value.case != null -> {
                // The arguments are positional: current state, then the view model's edit,
                // catalog, selection and save handlers, then a cancel handler built here. The card
                // itself is not shown in this file.
                MasterCaseAssignmentsCard(
                    state.value,
                    viewModel::startEditing,
                    viewModel::loadCatalog,
                    viewModel::select,
                    viewModel::save,
                    {
                        // Unsaved assignments need confirmation before they are dropped
                        if (state.value.hasChanges) {
                            // A "cancel" action makes the dialog's confirm button drop the edits
                            // but stay on this screen.
                            pendingBackAction.value = "cancel"
                        } else {
                            viewModel.cancelEditing()
                        }
                    }
                )
                // Placed under the assignment card in the same scaffold body, so the questionnaire
                // always appears below the assignments.
                MasterCaseDetailContent(state.value.case!!)
            }
        }
    }

    if (pendingBackAction.value != null) {
        // Outside taps and "Отмена" both just clear the pending action, and nothing is discarded.
        // Confirming clears it first, then calls cancelEditing for either action, and calls onBack
        // only when the action was "back". For example, if pendingBackAction is "cancel",
        // confirming calls cancelEditing and stays on the screen.
        AlertDialog(
            onDismissRequest = { pendingBackAction.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val action = pendingBackAction.value
                        pendingBackAction.value = null
                        viewModel.cancelEditing()
                        if (action == "back") {
                            onBack()
                        }
                    }
                ) {
                    Text("Да")
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingBackAction.value = null }) {
                    Text("Отмена")
                }
            },
            title = { Text("Отменить назначения?") },
            text = { Text("Сделанные назначения будут потеряны.") }
        )
    }
}

/**
 * Builds three cards in a fixed order: account details, the player questionnaire, then the
 * application. Which application fields appear depends on caseType.
 */
@Composable
private fun MasterCaseDetailContent(dto: MasterCaseDetailDto) {
    // A null changedFields list counts as no changes. The set gives quick contains checks against
    // the snake_case keys that each row passes for highlighting.
    val changedFields = (dto.changedFields ?: emptyList()).toSet()
    // Any caseType other than exactly "doctor", including null, renders the patient card and
    // patient fields.
    val isDoctor = dto.caseType == "doctor"
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        AppCard {
            Column(
                modifier = Modifier.padding(spaceMd),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                ReadOnlyFormSection(title = "Игрок") {
                    val user = dto.user
                    ReadOnlyField(label = "Аккаунт", value = user?.name.orEmpty())
                    ReadOnlyField(label = "Почта", value = user?.email.orEmpty())
                    ReadOnlyField(
                        label = "Имя для мастера",
                        value = dto.masterPlayerName.orEmpty()
                    )
                    // The participation status row is left out entirely when the status is null or
                    // blank. The other rows in this section always appear, with empty text for
                    // missing values.
                    val status = dto.masterContributionStatus
                    if (!status.isNullOrBlank()) {
                        ReadOnlyField(label = "Статус участия", value = status)
                    }
                }
            }
        }

        AppCard {
            Column(
                modifier = Modifier.padding(spaceMd),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                ReadOnlyFormSection(title = "Анкета игрока") {
                    ReadOnlyField(
                        label = "Телефон",
                        value = dto.playerPhone.orEmpty(),
                        highlighted = changedFields.contains("player_phone")
                    )
                    ReadOnlyField(
                        label = "Соцсети",
                        value = dto.playerSocials.orEmpty(),
                        highlighted = changedFields.contains("player_socials")
                    )
                    ReadOnlyField(
                        label = "Аллергии",
                        value = dto.playerAllergies.orEmpty(),
                        highlighted = changedFields.contains("player_allergies")
                    )
                    ReadOnlyField(
                        label = "Нежелательные люди",
                        value = dto.playerUndesiredPeople.orEmpty(),
                        highlighted = changedFields.contains("player_undesired_people")
                    )
                    ReadOnlyField(
                        label = "Триггеры",
                        value = dto.playerTriggers.orEmpty(),
                        highlighted = changedFields.contains("player_triggers")
                    )
                    ReadOnlyField(
                        label = "Здоровье",
                        value = dto.playerHealthNotes.orEmpty(),
                        highlighted = changedFields.contains("player_health_notes")
                    )
                    // A null consent and a false consent both show "Нет", so the two cases look
                    // the same here.
                    ReadOnlyField(
                        label = "Согласие на обработку данных",
                        value = if (dto.playerConsent == true) "Да" else "Нет",
                        highlighted = changedFields.contains("player_consent")
                    )
                }
            }
        }

        AppCard {
            Column(
                modifier = Modifier.padding(spaceMd),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                ReadOnlyFormSection(title = if (isDoctor) "Заявка врача" else "Заявка пациента") {
                    if (isDoctor) {
                        DoctorCaseFields(dto.case, changedFields)
                    } else {
                        PatientCaseFields(dto.case, changedFields)
                    }
                }
            }
        }
    }
}

/**
 * A null case shows the placeholder text and returns early. No rows are emitted, so the section
 * holds only that message.
 */
@Composable
private fun DoctorCaseFields(
    case: MasterCaseCaseDto?,
    changedFields: Set<String>
) {
    if (case == null) {
        Text("Нет данных заявки.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        return
    }
    // Each row passes its own snake_case key to the changed-field set. A key that differs from the
    // server's spelling will simply never highlight, without any error.
    ReadOnlyField(
        label = "Имя персонажа",
        value = case.characterName.orEmpty(),
        highlighted = changedFields.contains("character_name")
    )
    ReadOnlyField(
        label = "Возраст",
        value = case.characterAge.orEmpty(),
        highlighted = changedFields.contains("character_age")
    )
    ReadOnlyField(
        label = "Желаемая роль",
        value = case.desiredRole.orEmpty(),
        highlighted = changedFields.contains("desired_role")
    )
    ReadOnlyField(
        label = "Запасная роль",
        value = case.secondaryDesiredRole.orEmpty(),
        highlighted = changedFields.contains("secondary_desired_role")
    )
    ReadOnlyField(
        label = "История",
        value = case.characterStory.orEmpty(),
        highlighted = changedFields.contains("character_story")
    )
    ReadOnlyField(
        label = "Желаемая игра",
        value = case.desiredPlay.orEmpty(),
        highlighted = changedFields.contains("desired_play")
    )
    ReadOnlyField(
        label = "Путь",
        value = case.characterPath.orEmpty(),
        highlighted = changedFields.contains("character_path")
    )
    ReadOnlyField(
        label = "Ценная вещь",
        value = case.mostValuableThing.orEmpty(),
        highlighted = changedFields.contains("most_valuable_thing")
    )
    ReadOnlyField(
        label = "Почему стал врачом",
        value = case.reasonToBecomeDoctor.orEmpty(),
        highlighted = changedFields.contains("reason_to_become_doctor")
    )
}

/**
 * Same null handling as the doctor variant. Each of the three disease tiers is collapsed into one
 * text line by formatDiseases and highlighted by its tier key, such as "diseases_h1".
 */
@Composable
private fun PatientCaseFields(
    case: MasterCaseCaseDto?,
    changedFields: Set<String>
) {
    if (case == null) {
        Text("Нет данных заявки.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        return
    }
    ReadOnlyField(
        label = "Заболевания H1",
        value = formatDiseases(case.diseasesH1, case.diseasesH1Any, case.diseasesH1None),
        highlighted = changedFields.contains("diseases_h1")
    )
    ReadOnlyField(
        label = "Заболевания H2",
        value = formatDiseases(case.diseasesH2, case.diseasesH2Any, case.diseasesH2None),
        highlighted = changedFields.contains("diseases_h2")
    )
    ReadOnlyField(
        label = "Заболевания H3",
        value = formatDiseases(case.diseasesH3, case.diseasesH3Any, case.diseasesH3None),
        highlighted = changedFields.contains("diseases_h3")
    )
    ReadOnlyField(
        label = "Своя патология",
        value = case.customPathology.orEmpty(),
        highlighted = changedFields.contains("custom_pathology")
    )
    ReadOnlyField(
        label = "Заметки по патологии",
        value = case.pathologyNotes.orEmpty(),
        highlighted = changedFields.contains("pathology_notes")
    )
    ReadOnlyField(
        label = "Желаемая игра",
        value = case.desiredPlay.orEmpty(),
        highlighted = changedFields.contains("desired_play")
    )
    ReadOnlyField(
        label = "Свои идеи",
        value = case.customIdeas.orEmpty(),
        highlighted = changedFields.contains("custom_ideas")
    )
}

/**
 * A section appears only for each non-null block. Patient tiers come in H1, H2, H3 order, and any
 * missing tier is skipped. None of these rows is highlighted, because no changed-field set is
 * passed.
 */
@Composable
fun MasterRoleDetailFields(
    doctorRole: MasterWorkingDoctorRoleDto?,
    patientRoles: MasterPatientRoleSections?
) {
    doctorRole?.let { role ->
        ReadOnlyFormSection(title = "Рабочая роль врача") {
            DoctorWorkingFields(role)
        }
    }
    patientRoles?.let { role ->
        role.h1?.let { block ->
            ReadOnlyFormSection(title = "Пациент H1") {
                PatientWorkingFields(block)
            }
        }
        role.h2?.let { block ->
            ReadOnlyFormSection(title = "Пациент H2") {
                PatientWorkingFields(block)
            }
        }
        role.h3?.let { block ->
            ReadOnlyFormSection(title = "Пациент H3") {
                PatientWorkingFields(block)
            }
        }
    }
}

/**
 * Every null field shows as empty text, not as a hidden row. The row count is therefore fixed at
 * fifteen whatever the data holds.
 */
@Composable
private fun DoctorWorkingFields(role: MasterWorkingDoctorRoleDto) {
    ReadOnlyField(label = "Имя персонажа", value = role.characterName.orEmpty())
    ReadOnlyField(label = "Возраст", value = role.characterAge.orEmpty())
    ReadOnlyField(label = "История", value = role.characterStory.orEmpty())
    ReadOnlyField(label = "Желаемая игра", value = role.desiredPlay.orEmpty())
    ReadOnlyField(label = "Путь", value = role.characterPath.orEmpty())
    ReadOnlyField(label = "Ценная вещь", value = role.mostValuableThing.orEmpty())
    ReadOnlyField(label = "Почему стал врачом", value = role.reasonToBecomeDoctor.orEmpty())
    ReadOnlyField(label = "Удачное лечение", value = role.memorableSuccessfulTreatment.orEmpty())
    ReadOnlyField(label = "Неудачное лечение", value = role.failedTreatmentSituation.orEmpty())
    ReadOnlyField(label = "Жертва ради лечения", value = role.treatmentSacrifice.orEmpty())
    ReadOnlyField(label = "Вводная от мастера", value = role.masterIntro.orEmpty())
    ReadOnlyField(label = "Техническая информация", value = role.masterTechnicalInfo.orEmpty())
    ReadOnlyField(label = "Крючки", value = role.masterHooks.orEmpty())
    ReadOnlyField(label = "Сюжет мастера", value = role.masterStory.orEmpty())
    ReadOnlyField(label = "Имя игрока", value = role.masterPlayerName.orEmpty())
}

/**
 * Like the doctor version, this always emits the same thirteen rows. Missing values are blank and
 * no row is highlighted.
 */
@Composable
private fun PatientWorkingFields(role: MasterWorkingPatientRoleDto) {
    ReadOnlyField(label = "ФИО", value = role.fullName.orEmpty())
    ReadOnlyField(label = "Возраст", value = role.age.orEmpty())
    ReadOnlyField(label = "Биография", value = role.biography.orEmpty())
    ReadOnlyField(label = "История заражения", value = role.infectionStory.orEmpty())
    ReadOnlyField(label = "Ценная вещь", value = role.valuableItem.orEmpty())
    ReadOnlyField(label = "Заболевание", value = role.diseaseDescription.orEmpty())
    ReadOnlyField(label = "Симптомы", value = role.symptoms.orEmpty())
    ReadOnlyField(label = "Н-явление", value = role.phenomenonDescription.orEmpty())
    ReadOnlyField(label = "Аспекты Н-явления", value = role.phenomenonAspects.orEmpty())
    ReadOnlyField(label = "Техническая информация", value = role.masterTechnicalInfo.orEmpty())
    ReadOnlyField(label = "Крючки", value = role.masterHooks.orEmpty())
    ReadOnlyField(label = "Сюжет мастера", value = role.masterStory.orEmpty())
    ReadOnlyField(label = "Имя игрока", value = role.masterPlayerName.orEmpty())
}

/**
 * Lets callers leave out highlighted, which defaults to false, and passes the rest straight
 * through to the design-system field.
 */
@Composable
private fun ReadOnlyField(
    label: String,
    value: String,
    highlighted: Boolean = false
) {
    ReadOnlyFormField(label = label, value = value, highlighted = highlighted)
}

/**
 * The checks run in a fixed order: a none flag wins over an any flag, and either one wins over the
 * list. For example, none=true with items ["A","B"] returns "Нет заболеваний". With none=null and
 * any=false, the same items give "A, B".
 */
private fun formatDiseases(
    items: List<String>?,
    any: Boolean?,
    none: Boolean?
): String {
    if (none == true) return "Нет заболеваний"
    if (any == true) return "Любые из списка"
    if (!items.isNullOrEmpty()) return items.joinToString(", ")
    // Reached when neither flag is true and the list is null or empty. The row then shows blank
    // text.
    return ""
}
