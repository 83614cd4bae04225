/*
 * A no-argument callback that, when invoked, asks the view model to open the record it holds, by
 * id.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.data.dto.MasterRulesRecordDto
import ru.norvotix.messages.feature.master.MasterRulesViewModel

internal class OpenRuleAction(
    private val vm: MasterRulesViewModel,
    private val record: MasterRulesRecordDto,
) : (() -> Unit) {
    override fun invoke() {
        vm.open(record.id)
    }
}
