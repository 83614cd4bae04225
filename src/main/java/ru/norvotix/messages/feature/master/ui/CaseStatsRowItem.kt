/*
 * Draws one lazy-list row as a composable function object. It casts the item at the given index to
 * CaseStatsRow and shows it in a clickable card. Below the card it shows people lists, but only
 * while the shared expanded state holds this row's key. The current tab in stateDelegate decides
 * which lists appear. Every list gets a callback that is built once for each viewModel.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.feature.master.MasterCaseStatsState
import ru.norvotix.messages.feature.master.MasterCaseStatsViewModel
import ru.norvotix.messages.feature.master.data.CaseStatsPerson
import ru.norvotix.messages.feature.master.data.CaseStatsRow
import ru.norvotix.messages.feature.master.data.CaseStatsTab

class CaseStatsRowItem(
    private val items: List<Any>,
    private val expanded: MutableState<String?>,
    private val navigate: (CaseStatsPerson) -> Unit,
    private val viewModel: MasterCaseStatsViewModel,
    private val stateDelegate: State<MasterCaseStatsState>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        // The index must be within items, and the item there must be a CaseStatsRow, or the cast
        // throws.
        val row = items[p2] as CaseStatsRow
        // The key comes only from the title, so a title "A" gives "role-A", and rows with equal
        // titles open and close together.
        val stableKey = "role-" + row.title
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Tapping the card expands this row, or collapses it when already expanded.
            val onClick = remember(expanded, stableKey) {
                { expanded.value = if (expanded.value == stableKey) null else stableKey }
            }
            AppCard(onClick = onClick) {
                StatsCardContent(row = row, stableKey = stableKey, expanded = expanded)
            }
            // Reading expanded.value here makes the lists appear or vanish on recomposition
            // whenever any row changes the shared state.
            if (expanded.value == stableKey) {
                // The DOCTOR tab shows both primary and secondary; every other tab shows only
                // primary, under its own heading.
                if (stateDelegate.value.tab == CaseStatsTab.DOCTOR) {
                    // The callback is rebuilt only when the viewModel instance changes, not on
                    // every recomposition.
                    val onPersonClick = remember(viewModel) { primaryChoice(viewModel) }
                    StatsPeople(title = "Основной выбор", people = row.primary, onPersonClick = onPersonClick, navigate = navigate, roleTitle = row.title, state = stateDelegate.value)
                    val onPersonClick2 = remember(viewModel) { reserveChoice(viewModel) }
                    StatsPeople(title = "Запасной выбор", people = row.secondary, onPersonClick = onPersonClick2, navigate = navigate, roleTitle = row.title, state = stateDelegate.value)
                } else {
                    val onPersonClick3 = remember(viewModel) { patentChoice(viewModel) }
                    StatsPeople(title = "Выбрали патологию", people = row.primary, onPersonClick = onPersonClick3, navigate = navigate, roleTitle = row.title, state = stateDelegate.value)
                }
                // The assigned list is shown on every tab once the row is expanded.
                val onPersonClick4 = remember(viewModel) { assignedChoice(viewModel) }
                StatsPeople(title = "Назначения с учётом правок", people = row.assigned, onPersonClick = onPersonClick4, navigate = navigate, roleTitle = row.title, state = stateDelegate.value)
            }
        }
    }
}
