/*
 * Immutable screen state for a directory view, starting as loading with no data, the PLAYERS tab
 * and filter "all"; the last three fields track opening a chat.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterDirectoryDto
import ru.norvotix.messages.feature.master.data.DirectoryTab

data class MasterDirectoryUiState(
    val data: MasterDirectoryDto? = null, val loading: Boolean = true, val error: String? = null,
    val query: String = "", val tab: DirectoryTab = DirectoryTab.PLAYERS,
    val filter: String = "all", val openingPlayerId: Long? = null,
    val openedThreadId: Long? = null, val chatError: String? = null
)
