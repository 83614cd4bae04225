/*
 * Returns the item lambda for a lazy list of rules: the index must lie within items, and that
 * record is shown in a clickable card whose click action is remembered across recompositions until
 * the view model or record changes.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.data.dto.MasterRulesRecordDto
import ru.norvotix.messages.feature.master.MasterRulesState
import ru.norvotix.messages.feature.master.MasterRulesViewModel

// Item content for the rules list: one clickable card per record.
internal fun MasterRulesItemContent(
    items: List<MasterRulesRecordDto>,
    viewModel: MasterRulesViewModel,
    state: MasterRulesState,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val record = items[index]
    val onClick = remember(viewModel, record) { OpenRuleAction(viewModel, record) }
    AppCard(onClick = onClick) {
        // Every card receives the same state object, so only the record differs from one index to
        // the next.
        RulesCardBody(
            dto = record,
            state = state,
        )
    }
}
