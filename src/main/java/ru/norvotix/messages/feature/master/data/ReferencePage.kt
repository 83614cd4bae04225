/*
 * One page of reference items, with nullable next-page number and total count.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterReferenceDto

data class ReferencePage(
    val items: List<MasterReferenceDto>,
    val nextPage: Int?,
    val total: Int?
)
