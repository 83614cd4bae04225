/*
 * Immutable state for the case list screen, starting as loading, with no cases, the ALL filter and
 * zero unread.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterCaseListItemDto

data class MasterCaseListUiState(
    val isLoading: Boolean = true,
    val cases: List<MasterCaseListItemDto> = emptyList(),
    val filter: MasterCaseFilter = MasterCaseFilter.ALL,
    val unreadCount: Int = 0,
    val error: String? = null
)
