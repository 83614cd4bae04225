package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterReferenceDto

// Entries from the new page replace existing ones with the same id, keeping their original position.
fun appendReferencePage(
    current: List<MasterReferenceDto>,
    page: List<MasterReferenceDto>
): List<MasterReferenceDto> {
    // Reassigning an existing key keeps its position. New ids go to the end in page order, and
    // within a page a later duplicate wins.
    val byId = current.associateByTo(LinkedHashMap()) { it.id }
    page.forEach { byId[it.id] = it }
    return byId.values.toList()
}
