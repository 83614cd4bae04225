/*
 * A callback that toggles one knowledge group by passing its id to viewModel.toggle. It reads the
 * id when invoked, not when the callback is built.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.data.dto.KnowledgeGroupDto
import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

internal class ToggleGroup(
    private val viewModel: PlayerKnowledgeViewModel,
    private val group: KnowledgeGroupDto,
) : () -> Unit {
    override fun invoke(): Unit = viewModel.toggle(group.id)
}
