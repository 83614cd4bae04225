/*
 * Turns the view model's loadCatalog call into a plain no-argument function value.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterCaseDetailViewModel

private class MasterCaseDetailScreenLoadCatalog(
    private val receiver: MasterCaseDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.loadCatalog()
    }
}
