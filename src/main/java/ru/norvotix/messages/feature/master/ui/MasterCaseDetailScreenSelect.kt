/*
 * Turns the view model's select into a two-argument function, and a null roleTitle is passed on to
 * select unchanged.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterCaseDetailViewModel
import ru.norvotix.messages.feature.master.data.AssignmentSlot

private class MasterCaseDetailScreenSelect(
    private val receiver: MasterCaseDetailViewModel,
) : (AssignmentSlot, String?) -> Unit {
    override fun invoke(slot: AssignmentSlot, roleTitle: String?) {
        receiver.select(slot, roleTitle)
    }
}
