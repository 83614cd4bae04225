/*
 * Immutable state for a paged, searchable list of master references, holding loading flags, errors
 * and paging data; visibleItems filters the loaded items each time it is read.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.feature.master.data.MasterReferenceKind

data class ReferenceListState(
    val kind: MasterReferenceKind?,
    val query: String = "",
    val filter: String = "all",
    val items: List<MasterReferenceDto> = emptyList(),
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val pageError: String? = null,
    val nextPage: Int? = null,
    val total: Int? = null,
) {
    /**
     * Items whose presentAtGame is null match neither "present" nor "absent"; any other filter,
     * such as the default "all", returns every item.
     */
    val visibleItems: List<MasterReferenceDto>
        get() = when (filter) {
            "present" -> items.filter { it.presentAtGame == true }
            "absent" -> items.filter { it.presentAtGame == false }
            else -> items
        }
}
