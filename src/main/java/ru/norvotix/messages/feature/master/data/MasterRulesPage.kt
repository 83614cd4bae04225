/*
 * Holds one page of rule records and the following page number, if any.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterRulesRecordDto

data class MasterRulesPage(
    val items: List<MasterRulesRecordDto>,
    val nextPage: Int?
)
