/*
 * Renders the disease-preference form for one patient level with Jetpack Compose. The form has a
 * button that opens a searchable checklist dialog, a bulleted list of the chosen diseases, and two
 * checkboxes, "any" and "none". It keeps no copy of the choice. Each recomposition rebuilds a
 * PatientDiseaseSelection from the parameters, and every change goes out through onChange, so the
 * caller must store the three values and pass them back in. The dialog edits its own draft list
 * and hands it up only on confirm.
 */
package ru.norvotix.messages.feature.myrole.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.feature.myrole.data.PatientDiseaseCatalog
import ru.norvotix.messages.feature.myrole.data.PatientDiseaseLevel
import ru.norvotix.messages.feature.myrole.data.PatientDiseaseSelection

@Composable
fun PatientLevelFields(
    level: PatientDiseaseLevel,
    diseases: List<String>,
    any: Boolean,
    none: Boolean,
    onChange: (List<String>, Boolean, Boolean) -> Unit,
) {
    // Because this is rebuilt from the parameters on every recomposition, it matches the caller's
    // state, and its listEnabled gates both the button and the dialog.
    val selection = PatientDiseaseSelection(diseases = diseases, any = any, none = none)
    // rememberSaveable keeps the dialog open across configuration changes.
    val pickerOpen = rememberSaveable { mutableStateOf(false) }

    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Патологии ${level.label}", style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
        OutlinedButton(
            onClick = { pickerOpen.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = selection.listEnabled,
        ) {
            Icon(Icons.Default.Checklist, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
            Text("Выбрать заболевания (${diseases.size}/${PatientDiseaseCatalog.MAX_SELECTION})")
        }
        if (diseases.isNotEmpty()) {
            Text(diseases.joinToString("\n") { "• $it" }, style = MaterialTheme.typography.bodySmall)
        }
        DiseaseChoiceRow(
            text = "Любая — мне не важно, какое будет заболевание",
            checked = any,
            onCheckedChange = { checked ->
                val next = selection.chooseAny(checked)
                onChange(next.diseases, next.any, next.none)
            },
        )
        DiseaseChoiceRow(
            text = "Никакая из списка — предложу свою патологию",
            checked = none,
            onCheckedChange = { checked ->
                val next = selection.chooseNone(checked)
                onChange(next.diseases, next.any, next.none)
            },
        )
    }

    // If listEnabled turns false while the dialog is open, the dialog disappears but pickerOpen
    // stays true, so it shows again once the list is re-enabled.
    if (pickerOpen.value && selection.listEnabled) {
        PatientDiseasePicker(
            level = level,
            selection = selection,
            onDismiss = { pickerOpen.value = false },
            onConfirm = { next ->
                onChange(next.diseases, next.any, next.none)
                pickerOpen.value = false
            },
        )
    }
}

@Composable
private fun PatientDiseasePicker(
    level: PatientDiseaseLevel,
    selection: PatientDiseaseSelection,
    onDismiss: () -> Unit,
    onConfirm: (PatientDiseaseSelection) -> Unit,
) {
    // The draft is seeded from the incoming diseases only on first composition, so later changes
    // to selection while the dialog is open are not picked up.
    val selected = rememberSaveable { mutableStateOf(selection.diseases) }
    val query = rememberSaveable { mutableStateOf("") }
    // Only diseases is passed, so the confirmed selection carries whatever any and none default to
    // in PatientDiseaseSelection.
    val draft = PatientDiseaseSelection(diseases = selected.value)
    // The list merges the level's catalog options with the already chosen diseases, so a chosen
    // entry missing from the catalog still appears and can be unchecked. Duplicates are removed,
    // and the list is filtered by the trimmed query, ignoring case. A blank query keeps every
    // entry, since any string contains "". A query of " flu " matches "Influenza".
    val options = PatientDiseaseCatalog.options(level)
        .plus(selection.diseases)
        .distinct()
        .filter { it.contains(query.value.trim(), ignoreCase = true) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(draft) }, enabled = selected.value.size <= PatientDiseaseCatalog.MAX_SELECTION) { Text("Готово") }
        },
        dismissButton = { TextButton(onDismiss) { Text("Назад") } },
        title = { Text("Заболевания ${level.label}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Выберите до трёх заболеваний, которые вам интересно играть.", style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    label = { Text("Поиск") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                Text(
                    text = "Выбрано: ${selected.value.size}/${PatientDiseaseCatalog.MAX_SELECTION}",
                    color = if (selected.value.size > PatientDiseaseCatalog.MAX_SELECTION) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                )
                if (options.isEmpty()) {
                    Text("Ничего не найдено")
                } else {
                    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 300.dp)) {
                        // The disease text is the item key, and distinct() above keeps the keys
                        // unique, as LazyColumn requires.
                        items(options, key = { it }) { disease ->
                            val checked = disease in selected.value
                            DiseaseChoiceRow(
                                text = disease,
                                checked = checked,
                                enabled = checked || selected.value.size < PatientDiseaseCatalog.MAX_SELECTION,
                                onCheckedChange = { selected.value = draft.toggle(disease).diseases },
                            )
                        }
                    }
                }
            }
        },
    )
}

@Composable
private fun DiseaseChoiceRow(
    text: String,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The whole row is the toggle target, so tapping the label works too, and Role.Checkbox gives
    // accessibility services a single checkbox.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Checkbox,
                onValueChange = onCheckedChange,
            )
            .padding(vertical = 4.dp),
    ) {
        // onCheckedChange is null so the Checkbox does not handle clicks itself and the row's
        // toggleable receives them instead.
        Checkbox(checked = checked, onCheckedChange = null, enabled = enabled)
        Text(
            text,
            modifier = Modifier.weight(1f).padding(end = 4.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (enabled) 1f else 0.38f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
