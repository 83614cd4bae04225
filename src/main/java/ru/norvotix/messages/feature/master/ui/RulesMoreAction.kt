/*
 * A no-argument callback that asks the view model to load more records.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterRulesViewModel

internal class RulesMoreAction(
    private val vm: MasterRulesViewModel,
) : (() -> Unit) {
    override fun invoke() {
        vm.more()
    }
}
