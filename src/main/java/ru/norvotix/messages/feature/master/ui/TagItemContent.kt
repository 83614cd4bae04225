/*
 * Draws one row of a colour picker inside a lazy list, where each item pairs a label with a colour
 * string. Tapping the row stores that colour in a copy of the draft through the view model, then
 * clears the shared colorsOpen flag.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.feature.master.MasterTagsViewModel
import ru.norvotix.messages.feature.master.data.TagDraft

internal class TagItemContent(
    private val items: List<Pair<String, String>>,
    private val viewModel: MasterTagsViewModel,
    private val draft: TagDraft,
    private val colorsOpen: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content(
        index: Int,
    ) {
        // The index must lie within items; the first value is shown as text and the second is the
        // colour.
        val (label, color) = items[index]

        // The lambda is keyed on all four captured values, so it is rebuilt whenever any of them
        // changes and never applies a stale draft.
        val onClick: () -> Unit = remember(viewModel, draft, color, colorsOpen) {
            {
                viewModel.change(draft.copy(color = color))
                colorsOpen.value = false
            }
        }
        TextButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        ) {
            ColorDot(color)
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp),
            )
            // The match ignores case, so a draft colour "abc" selects the row for "ABC"; a null
            // onClick leaves taps to the surrounding button.
            RadioButton(
                selected = draft.color.equals(color, ignoreCase = true),
                onClick = null,
            )
        }
    }
}
