package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterRulesViewModel

/**
 * Each call forwards to vm.more() with no arguments.
 */
private class RulesMoreAction(
    private val vm: MasterRulesViewModel,
) : (() -> Unit) {
    override fun invoke() {
        vm.more()
    }
}
