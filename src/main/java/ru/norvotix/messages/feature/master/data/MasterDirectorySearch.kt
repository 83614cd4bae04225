/*
 * Searches a directory's players and characters. Each entity's search text joins its own fields
 * with the text of the entities linked to it, and every query word must appear in that text. A
 * role or section filter of "all" turns filtering off. Results are sorted by their normalized
 * display name.
 */
package ru.norvotix.messages.feature.master.data

import java.util.Locale

import ru.norvotix.messages.data.dto.DirectoryCharacterDto
import ru.norvotix.messages.data.dto.DirectoryPlayerDto
import ru.norvotix.messages.data.dto.MasterDirectoryDto

/**
 * Known section codes map to display labels, and any other code is returned unchanged. The label
 * is part of the character search text, so typing a label's words finds the character.
 */
val DirectoryCharacterDto.sectionLabel: String
    get() = when (section) {
        "patient-h1" -> "Пациент Н1"
        "patient-h2" -> "Пациент Н2"
        "patient-h3" -> "Пациент Н3"
        "doctor" -> "Врач"
        else -> section
    }

// Lowercases, folds 'ё' into 'е' and trims, so searching ignores these differences.
private fun String.normalized() = lowercase(Locale.ROOT).replace('ё', 'е').trim()

/**
 * For the text "Иван Петров" and the query "пет  ив", the words are ["пет","ив"]. Both are
 * substrings, so it returns true. Word order does not matter, and a blank query has no words, so
 * it matches every text.
 */
private fun matches(text: String, query: String): Boolean {
    val source = text.normalized()
    query.normalized().split(Regex("\\s+")).filter(String::isNotEmpty)
        .forEach { if (!source.contains(it)) return false }
    return true
}

/**
 * The phone appears both raw and as digits only. "+7 (900)" yields "7900", so the query "7900"
 * matches.
 */
private fun searchText(player: DirectoryPlayerDto) = listOf(
    player.name, player.accountName, player.email, player.phone.orEmpty(),
    player.phone.orEmpty().filter(Char::isDigit), player.socials.orEmpty(),
).joinToString(" ")

private fun searchText(character: DirectoryCharacterDto) =
    listOf(character.name, character.title, character.department.orEmpty(), character.sectionLabel)
        .joinToString(" ")

fun MasterDirectoryDto.findPlayers(query: String, role: String): List<DirectoryPlayerDto> {
    // Built once per call so linked ids are looked up by map rather than rescanning the list for
    // each player.
    val characterById = characters.associateBy { it.id }
    return players.filter { player ->
        if (role != "all" && player.roleType != role) return@filter false
        // Ids with no matching character are dropped, so a player can also be found by a linked
        // character's fields.
        val linked = player.characterIds.mapNotNull(characterById::get).joinToString(" ") { searchText(it) }
        matches("${searchText(player)} $linked", query)
    }.sortedBy { it.name.normalized() }
}

/**
 * Blank names fall back to the title when sorting, and equal keys are ordered by section code.
 */
fun MasterDirectoryDto.findCharacters(query: String, section: String): List<DirectoryCharacterDto> {
    val playerById = players.associateBy { it.id }
    return characters.filter { character ->
        if (section != "all" && character.section != section) return@filter false
        val owners = character.playerIds.mapNotNull(playerById::get).joinToString(" ") { searchText(it) }
        matches("${searchText(character)} $owners", query)
    }.sortedWith(compareBy({ it.name.ifBlank { it.title }.normalized() }, { it.section }))
}
