/*
 * Renders the rule option at a list index inside a selection container, so its detail text can be
 * selected and copied; the index must be within the list.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable

import ru.norvotix.messages.data.dto.RuleOptionDto

internal class RulesManagerDetailItem(
    private val itemsList: List<RuleOptionDto>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val option = itemsList[index]
        SelectionContainer {
            RulesManagerDetailContent(option)
        }
    }
}
