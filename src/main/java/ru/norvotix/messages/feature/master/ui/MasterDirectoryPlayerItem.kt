/*
 * Renders one lazy-list row per index: the player at that index gets a remembered select action
 * and is shown in a DirectoryCard, with every row sharing one selected-id state and one characters
 * map.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ru.norvotix.messages.data.dto.DirectoryCharacterDto
import ru.norvotix.messages.data.dto.DirectoryPlayerDto

// Item content for the players list: a selectable card per player.
private class MasterDirectoryPlayerItem(
    private val items: List<DirectoryPlayerDto>,
    private val selectedPlayerIdState: MutableState<String?>,
    private val charactersById: Map<String, DirectoryCharacterDto>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val player = items[index]
        // Keyed on state and player, so a new action is built only when the row's player or the
        // state object changes.
        val selectAction = remember(selectedPlayerIdState, player) {
            MasterDirectoryPlayerSelectAction(player = player, selectedPlayerIdState = selectedPlayerIdState)
        }
        DirectoryCard(
            onClick = selectAction,
            body = { MasterDirectoryPlayerCardContent(player = player, charactersById = charactersById) }
        )
    }
}
