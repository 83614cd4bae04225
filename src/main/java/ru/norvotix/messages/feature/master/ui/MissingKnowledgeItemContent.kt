/*
 * Renders an assigned group id that is missing from the current group list. The row is always
 * checked, has no description and shows a placeholder name. Its Russian note says the group is not
 * in the current list and suggests removing the assignment or refreshing the data.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

internal class MissingKnowledgeItemContent(
    private val items: List<Long>,
    private val saving: Boolean,
    private val viewModel: PlayerKnowledgeViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val id = items[index]
        KnowledgeChoice(
            name = "Группа #$id",
            description = null,
            note = "Нет в актуальном списке. Можно снять назначение или обновить данные.",
            checked = true,
            enabled = !saving,
            onToggle = remember(viewModel, id) {
                ToggleId(
                    viewModel,
                    id,
                )
            },
        )
    }
}
