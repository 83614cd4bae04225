/*
 * Renders one knowledge group from a lazy list as a KnowledgeChoice, using the group at the given
 * index. Its selected mark comes from whether chosenIds in the dialog state contains the group's
 * id. Every row is disabled while saving is true.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import ru.norvotix.messages.data.dto.KnowledgeGroupDto
import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

internal class KnowledgeItemContent(
    private val items: List<KnowledgeGroupDto>,
    private val saving: Boolean,
    private val viewModel: PlayerKnowledgeViewModel,
    private val state: State<*>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        val name = dto.name
        val description = dto.description
        // An inactive group gets a Russian note saying it does not yet unlock rules. An active
        // group gets null here.
        val inactiveText = if (dto.isActive) null else "Неактивна — пока не открывает правила"
        val chosen = playerKnowledgeDialogState(state).chosenIds.contains(dto.id)
        val enabled = !saving
        // Keying remember on viewModel and dto keeps the same ToggleGroup across recompositions
        // until either of them changes.
        val toggle = remember(viewModel, dto) { ToggleGroup(viewModel, dto) }
        KnowledgeChoice(
            name = name,
            description = description,
            inactiveText = inactiveText,
            selected = chosen,
            enabled = enabled,
            onClick = toggle,
        )
    }
}
