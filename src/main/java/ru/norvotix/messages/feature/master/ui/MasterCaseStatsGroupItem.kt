/*
 * Draws one CaseStatsGroup row of a lazy list as a card, with the group's people list under it.
 * The people list shows only while the shared expanded state equals this row's key.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.feature.master.data.CaseStatsGroup

class MasterCaseStatsGroupItem(
    private val items: List<CaseStatsGroup>,
    private val expanded: MutableState<String?>,
    private val navigate: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            // index must lie within items, or the list lookup throws.
            val group = items[index]
            // The key comes only from the label, so label "A" gives "special-A", and groups with
            // equal labels open together.
            val key = "special-${group.label}"
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                AppCard(
                    onClick = remember(expanded, key) {
                        MasterCaseStatsToggle(key = key, expanded = expanded)
                    },
                    content = MasterCaseStatsCardContent(
                        group = group,
                        key = key,
                        expanded = expanded,
                    ),
                )
                // Reading expanded.value here makes this item recompose whenever another row
                // changes the shared state.
                if (expanded.value == key) {
                    StatsPeople("Анкеты", group.people, navigate)
                }
            }
    }
}
