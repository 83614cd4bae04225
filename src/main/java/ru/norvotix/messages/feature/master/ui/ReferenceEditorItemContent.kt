/*
 * Draws the editor input at one list index: it looks up the ReferenceInput there, shows the
 * current text from the draft, and passes every edit to viewModel.text under the input's key. The
 * key chooses the control: a chip row for "classification", StoryContentEditor for "content", and
 * an outlined text field with an optional length counter for any other key. Every control reads
 * the saving flag from stateDelegate and is disabled while it is true. The list, draft, view model
 * and state come in through the constructor, and invoke needs an index inside items.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.feature.master.ReferenceEditorState
import ru.norvotix.messages.feature.master.ReferenceEditorViewModel
import ru.norvotix.messages.feature.master.data.ReferenceEditDraft
import ru.norvotix.messages.feature.master.data.ReferenceInput

// Renders one input of the reference editor list, picking the editor by the input's key.
class ReferenceEditorItemContent(
    private val items: List<ReferenceInput>,
    private val draft: ReferenceEditDraft,
    private val viewModel: ReferenceEditorViewModel,
    private val stateDelegate: State<ReferenceEditorState>,
) {
    /**
     * Item body called per index of the editor's lazy list.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        run {
            // items[index] throws IndexOutOfBoundsException for an index outside the list, so the
            // lazy list's count must equal items.size.
            val field = items[index]

            // Keys are matched by exact string equality, so any key other than the two literals
            // gets the generic text field.
            when (
                field.key
            ) {
                "classification" -> {
                    Column {
                        Text(
                            text = field.label,
                            style =
                                MaterialTheme.typography.labelMedium,
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A chip is selected only when the draft text equals its value
                            // exactly, so a stored value outside these three selects no chip.
                            // Clicking a selected chip writes the same value again, so a chip
                            // cannot be deselected.
                            listOf("H1", "H2", "H3").forEach { value ->
                                FilterChip(
                                    selected = draft.text(field.key) == value,
                                    onClick = {
                                        viewModel.text(field.key, value)
                                    },
                                    enabled = !stateDelegate.value.saving,
                                    label = { Text(value) },
                                )
                            }
                        }
                    }
                }

                "content" -> {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(
                            text = field.label,
                            style =
                                MaterialTheme.typography.labelMedium,
                        )
                        // The arguments are passed by position: the current text, then the enabled
                        // flag, then the change callback.
                        StoryContentEditor(
                            draft.text(field.key),
                            !stateDelegate.value.saving,
                            { value ->
                                viewModel.text(field.key, value)
                            },
                        )
                    }
                }

                else -> {
                    val value = draft.text(field.key)
                    val enabled = !stateDelegate.value.saving
                    // Multiline inputs open with three visible lines and may wrap, and other
                    // inputs stay on one line.
                    val minLines = if (field.multiline) 3 else 1
                    val singleLine = !field.multiline
                    val maxLength = field.maxLength
                    // Only the trimmed length is compared. With maxLength 10, "  abcdefghij  " has
                    // trimmed length 10 and is not an error, while 11 trimmed characters is. The
                    // text is never cut, so over-long input still reaches the view model.
                    val error = maxLength != null && draft.text(field.key).trim().length > maxLength
                    // When maxLength is set, the counter shows the trimmed length over the limit,
                    // such as "12/10". Without a limit there is no supporting text.
                    val supportingText: (@Composable () -> Unit)? =
                        if (field.maxLength != null) {
                            { Text("${draft.text(field.key).trim().length}/$maxLength") }
                        } else {
                            null
                        }
                    OutlinedTextField(
                        value = value,
                        onValueChange = { newValue ->
                            viewModel.text(field.key, newValue)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = enabled,
                        readOnly = false,
                        label = { Text(field.label) },
                        supportingText = supportingText,
                        isError = error,
                        singleLine = singleLine,
                        minLines = minLines,
                    )
                }
            }
        }
    }
}
