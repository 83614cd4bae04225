/*
 * Renders the role questionnaire and application forms as stateless Compose cards. Each public
 * form takes an immutable value and an onValueChange callback. Every edit emits value.copy with
 * one property replaced, so the caller must store that copy and pass it back before the field
 * shows the new text. The private helpers FormField, ReadOnlyField and FormSectionTitle give every
 * card the same text field behaviour, label styling and heading. The patient application form
 * routes each disease level through PatientLevelFields and writes its three results back in one
 * copy.
 */
package ru.norvotix.messages.feature.myrole.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.theme.spaceMd
import ru.norvotix.messages.feature.myrole.data.AssignedDoctorRoleForm
import ru.norvotix.messages.feature.myrole.data.AssignedPatientRoleForm
import ru.norvotix.messages.feature.myrole.data.DoctorApplicationForm
import ru.norvotix.messages.feature.myrole.data.PatientApplicationForm
import ru.norvotix.messages.feature.myrole.data.PatientDiseaseLevel
import ru.norvotix.messages.feature.myrole.data.PlayerQuestionnaire

/**
 * Player questionnaire card. nameEnabled turns off only the name field, and showTitle lets the
 * heading be left out. Every other field and the consent checkbox stay editable whatever these
 * flags are.
 */
@Composable
fun PlayerQuestionnaireForm(
    value: PlayerQuestionnaire,
    onValueChange: (PlayerQuestionnaire) -> Unit,
    nameEnabled: Boolean = true,
    modifier: Modifier = Modifier,
    showTitle: Boolean = true,
) {
    AppCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(spaceMd),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            if (showTitle) FormSectionTitle("Анкета игрока")
            // Each lambda copies the value seen in this composition. The caller therefore has to
            // feed each emitted copy back as value, or the next edit is built on the older object
            // and the earlier change is lost.
            FormField("ФИО/Ник", value.playerName, { onValueChange(value.copy(playerName = it)) }, enabled = nameEnabled)
            FormField("Контактный телефон", value.playerPhone, { onValueChange(value.copy(playerPhone = it)) })
            FormField("Контакты соцсетей (ВК, ТГ)", value.playerSocials, { onValueChange(value.copy(playerSocials = it)) })
            FormField("Аллергии", value.playerAllergies, { onValueChange(value.copy(playerAllergies = it)) }, multiline = true)
            FormField("Аллергии на людей", value.playerUndesiredPeople, { onValueChange(value.copy(playerUndesiredPeople = it)) }, multiline = true)
            FormField("Триггеры и фобии", value.playerTriggers, { onValueChange(value.copy(playerTriggers = it)) }, multiline = true)
            FormField("Заметки о здоровье", value.playerHealthNotes, { onValueChange(value.copy(playerHealthNotes = it)) }, multiline = true)
            // Centering the row vertically keeps the consent text level with the checkbox box. It
            // also holds when the small text wraps onto two lines.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The checkbox writes playerConsent through copy, the same way the text fields
                // write their strings. An unchecked box emits false rather than clearing the
                // field.
                Checkbox(
                    checked = value.playerConsent,
                    onCheckedChange = { onValueChange(value.copy(playerConsent = it)) }
                )
                Text("Согласие на обработку персональных данных", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Doctor application card. It always shows its title and offers nine text fields. Each field edits
 * exactly one string property of DoctorApplicationForm.
 */
@Composable
fun DoctorApplicationFormFields(
    value: DoctorApplicationForm,
    onValueChange: (DoctorApplicationForm) -> Unit,
    modifier: Modifier = Modifier,
) {
    AppCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(spaceMd),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            FormSectionTitle("Анкета персонажа врача")
            FormField("Имя персонажа", value.characterName, { onValueChange(value.copy(characterName = it)) })
            // Age is kept as free text. FormField sets only capitalization, so no numeric keyboard
            // appears and any characters reach the model unchanged.
            FormField("Возраст", value.characterAge, { onValueChange(value.copy(characterAge = it)) })
            FormField("Желаемая роль", value.desiredRole, { onValueChange(value.copy(desiredRole = it)) })
            FormField("Запасная роль", value.secondaryDesiredRole, { onValueChange(value.copy(secondaryDesiredRole = it)) })
            FormField("История персонажа", value.characterStory, { onValueChange(value.copy(characterStory = it)) }, multiline = true)
            FormField("Желаемая игра", value.desiredPlay, { onValueChange(value.copy(desiredPlay = it)) }, multiline = true)
            FormField("Путь персонажа", value.characterPath, { onValueChange(value.copy(characterPath = it)) }, multiline = true)
            FormField("Самая ценная вещь", value.mostValuableThing, { onValueChange(value.copy(mostValuableThing = it)) }, multiline = true)
            FormField("Почему стал врачом", value.reasonToBecomeDoctor, { onValueChange(value.copy(reasonToBecomeDoctor = it)) }, multiline = true)
        }
    }
}

/**
 * Patient application card. A fixed hint comes first, then one PatientLevelFields block per
 * disease level H1, H2 and H3, then four free-text fields.
 */
@Composable
fun PatientApplicationFormFields(
    value: PatientApplicationForm,
    onValueChange: (PatientApplicationForm) -> Unit,
    modifier: Modifier = Modifier,
) {
    AppCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(spaceMd),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            FormSectionTitle("Анкета персонажа пациента")
            // The hint only explains the choices to the user. This function passes the selection
            // and flags from PatientLevelFields through without checking them.
            Text(
                text = "Выберите до трёх заболеваний для каждого уровня или отметьте «Любая» / «Никакая». Собственную патологию можно предложить в поле ниже.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // onChange delivers the selected diseases and both flags together, and all three go
            // into one copy. Splitting them into separate calls would let the second call start
            // from the stale value and undo the first.
            PatientLevelFields(
                level = PatientDiseaseLevel.H1,
                diseases = value.diseasesH1,
                any = value.diseasesH1Any,
                none = value.diseasesH1None,
                onChange = { selected, any, none ->
                    onValueChange(value.copy(diseasesH1 = selected, diseasesH1Any = any, diseasesH1None = none))
                },
            )
            // Each level must map to its own trio of properties. Passing H2 here but writing
            // diseasesH1 in onChange would store selections under the wrong level.
            PatientLevelFields(
                level = PatientDiseaseLevel.H2,
                diseases = value.diseasesH2,
                any = value.diseasesH2Any,
                none = value.diseasesH2None,
                onChange = { selected, any, none ->
                    onValueChange(value.copy(diseasesH2 = selected, diseasesH2Any = any, diseasesH2None = none))
                },
            )
            PatientLevelFields(
                level = PatientDiseaseLevel.H3,
                diseases = value.diseasesH3,
                any = value.diseasesH3Any,
                none = value.diseasesH3None,
                onChange = { selected, any, none ->
                    onValueChange(value.copy(diseasesH3 = selected, diseasesH3Any = any, diseasesH3None = none))
                },
            )
            FormField("Своя патология", value.customPathology, { onValueChange(value.copy(customPathology = it)) }, multiline = true)
            FormField("Заметки о патологиях", value.pathologyNotes, { onValueChange(value.copy(pathologyNotes = it)) }, multiline = true)
            FormField("Желаемая игра", value.desiredPlay, { onValueChange(value.copy(desiredPlay = it)) }, multiline = true)
            FormField("Свои идеи", value.customIdeas, { onValueChange(value.copy(customIdeas = it)) }, multiline = true)
        }
    }
}

/**
 * Assigned doctor role card, shown without a section title. masterIntro is displayed read-only and
 * never set in any copy, so every emitted value keeps the masterIntro it received.
 */
@Composable
fun AssignedDoctorRoleFormFields(
    value: AssignedDoctorRoleForm,
    onValueChange: (AssignedDoctorRoleForm) -> Unit,
    modifier: Modifier = Modifier,
) {
    AppCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(spaceMd),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The first seven fields match the doctor application fields. The three treatment
            // questions after them exist only on the assigned role.
            FormField("Имя персонажа", value.characterName, { onValueChange(value.copy(characterName = it)) })
            FormField("Возраст", value.characterAge, { onValueChange(value.copy(characterAge = it)) })
            FormField("История персонажа", value.characterStory, { onValueChange(value.copy(characterStory = it)) }, multiline = true)
            FormField("Желаемая игра", value.desiredPlay, { onValueChange(value.copy(desiredPlay = it)) }, multiline = true)
            FormField("Путь персонажа", value.characterPath, { onValueChange(value.copy(characterPath = it)) }, multiline = true)
            FormField("Самая ценная вещь", value.mostValuableThing, { onValueChange(value.copy(mostValuableThing = it)) }, multiline = true)
            FormField("Почему стал врачом", value.reasonToBecomeDoctor, { onValueChange(value.copy(reasonToBecomeDoctor = it)) }, multiline = true)
            FormField("Успешное лечение", value.memorableSuccessfulTreatment, { onValueChange(value.copy(memorableSuccessfulTreatment = it)) }, multiline = true)
            FormField("Неудачное лечение", value.failedTreatmentSituation, { onValueChange(value.copy(failedTreatmentSituation = it)) }, multiline = true)
            FormField("Жертва ради лечения", value.treatmentSacrifice, { onValueChange(value.copy(treatmentSacrifice = it)) }, multiline = true)
            // A blank master introduction shows the placeholder text instead of an empty gap.
            ReadOnlyField("Вводная от мастера", value.masterIntro)
        }
    }
}

/**
 * Assigned patient role card. Biography fields and symptoms are editable. The disease description,
 * phenomenon description and phenomenon aspects are read-only and pass through every copy
 * unchanged.
 */
@Composable
fun AssignedPatientRoleFormFields(
    value: AssignedPatientRoleForm,
    onValueChange: (AssignedPatientRoleForm) -> Unit,
    modifier: Modifier = Modifier,
) {
    AppCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(spaceMd),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            FormField("ФИО", value.fullName, { onValueChange(value.copy(fullName = it)) })
            FormField("Возраст", value.age, { onValueChange(value.copy(age = it)) })
            FormField("Краткая биография персонажа", value.biography, { onValueChange(value.copy(biography = it)) }, multiline = true)
            FormField("История о том, каким образом персонаж заразился демоном", value.infectionStory, { onValueChange(value.copy(infectionStory = it)) }, multiline = true)
            FormField("Самый важный и ценный предмет для персонажа", value.valuableItem, { onValueChange(value.copy(valuableItem = it)) }, multiline = true)
            // The heading groups the pathology part. Symptoms inside it remain editable between
            // two read-only entries.
            FormSectionTitle("О патологии")
            ReadOnlyField("Заболевание и его описание", value.diseaseDescription)
            FormField("Симптомы болезни", value.symptoms, { onValueChange(value.copy(symptoms = it)) }, multiline = true)
            ReadOnlyField("Н-явление и его описание", value.phenomenonDescription)
            ReadOnlyField("Аспекты Н-явления", value.phenomenonAspects)
        }
    }
}

/**
 * Section heading drawn in onBackground with titleMedium, used by every card except the assigned
 * role cards' first block.
 */
@Composable
private fun FormSectionTitle(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onBackground,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Shared text field for every editable form field. It fills the card width and capitalizes the
 * start of each sentence.
 */
@Composable
private fun FormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    multiline: Boolean = false,
    enabled: Boolean = true,
) {
    // With multiline=true the field opens at 3 lines and grows to 8 before it scrolls. With false,
    // minLines and maxLines are both 1, so the field stays one line high. When enabled is false,
    // the value stays visible but typing is blocked.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
        minLines = if (multiline) 3 else 1,
        maxLines = if (multiline) 8 else 1,
    )
}

/**
 * Label and value pair for data the user cannot change. It has no callback, so nothing typed here
 * can reach the model.
 */
@Composable
private fun ReadOnlyField(
    label: String,
    value: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        // ifBlank treats an empty string and whitespace alike. For "" or "   " the text shown is
        // "Не заполнено.", and any other value is shown as is, with no trimming.
        Text(
            text = value.ifBlank { "Не заполнено." },
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
