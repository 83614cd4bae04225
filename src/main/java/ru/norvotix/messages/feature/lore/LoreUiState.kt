/*
 * Holds one immutable snapshot of the lore screen: the loading flag, the fetched list, the opened
 * detail and the last error message.
 */
package ru.norvotix.messages.feature.lore

import ru.norvotix.messages.feature.lore.data.LoreDetail
import ru.norvotix.messages.feature.lore.data.LoreItem

data class LoreUiState(
    val isLoading: Boolean = false,
    val items: List<LoreItem> = emptyList(),
    val selectedDetail: LoreDetail? = null,
    val error: String? = null,
)
