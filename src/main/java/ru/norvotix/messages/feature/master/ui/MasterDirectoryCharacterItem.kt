/*
 * Renders one lazy-list row per index: the character at that index gets a remembered select action
 * and is shown in a DirectoryCard, with every row sharing one selected-id state and one players
 * map.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ru.norvotix.messages.data.dto.DirectoryCharacterDto
import ru.norvotix.messages.data.dto.DirectoryPlayerDto

// Item content for the characters list: a selectable card per character.
private class MasterDirectoryCharacterItem(
    private val items: List<DirectoryCharacterDto>,
    private val selectedCharacterIdState: MutableState<String?>,
    private val playersById: Map<String, DirectoryPlayerDto>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val character = items[index]
        // Keyed on state and character, so recomposition reuses the same action until that row
        // shows a different character.
        val selectAction = remember(selectedCharacterIdState, character) {
            MasterDirectoryCharacterSelectAction(character = character, selectedCharacterIdState = selectedCharacterIdState)
        }
        DirectoryCard(
            onClick = selectAction,
            body = { MasterDirectoryCharacterCardContent(character = character, playersById = playersById) }
        )
    }
}
