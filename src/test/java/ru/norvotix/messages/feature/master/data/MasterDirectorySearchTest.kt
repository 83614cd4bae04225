/*
 * Unit tests for search over a MasterDirectoryDto. findPlayers and findCharacters take a free-text
 * query and a section filter, where all means no filter. A player points to characters by id
 * strings and a character points back to players by id, and a query may match through either link.
 */
package ru.norvotix.messages.feature.master.data

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.norvotix.messages.data.dto.DirectoryCharacterDto
import ru.norvotix.messages.data.dto.DirectoryPlayerDto
import ru.norvotix.messages.data.dto.MasterDirectoryDto

class MasterDirectorySearchTest {
    private fun player(id: Long, name: String, phone: String?, role: String, characters: List<String>) =
        DirectoryPlayerDto(id, id, null, name, "acc$id", "p$id@example.com", phone, null, role, characters)

    private val directory = MasterDirectoryDto(
        players = listOf(
            player(1, "Борис", "+7 912 000", "doctor", listOf("c1")),
            player(2, "Алёна", null, "patient", listOf("c2", "missing")),
        ),
        characters = listOf(
            DirectoryCharacterDto("c1", 10, "doctor", "Хирург", "Доктор", "Хирургия", listOf(1)),
            DirectoryCharacterDto("c2", 11, "patient-h2", "", "Пациент", null, listOf(2)),
        ),
    )

    @Test
    fun playersMatchEveryTermThroughPhoneDigitsAndLinkedCharacters() {
        // The digits of the query match the phone with its spaces and plus sign ignored.
        assertEquals(listOf(1L), directory.findPlayers("7912", "all").map { it.id })
        // Every term must match: алена matches Алёна, so ё is treated as е, and н2 matches through
        // the linked character c2. The unknown id missing does not break the search.
        assertEquals(listOf(2L), directory.findPlayers("алена н2", "all").map { it.id })
        // An empty query returns every player, ordered by name.
        assertEquals(listOf(2L, 1L), directory.findPlayers("", "all").map { it.id })
        assertEquals(emptyList<Long>(), directory.findPlayers("борис", "patient").map { it.id })
    }

    @Test
    fun charactersFilterBySectionAndOwner() {
        assertEquals(listOf("c2"), directory.findCharacters("", "patient-h2").map { it.id })
        // A player's name finds the characters linked to that player.
        assertEquals(listOf("c1"), directory.findCharacters("борис", "all").map { it.id })
    }
}
