/*
 * Describes one person in case statistics, tied to a case id, with a text search test.
 */
package ru.norvotix.messages.feature.master.data

data class CaseStatsPerson(
    val caseId: Long,
    val player: String,
    val character: String?,
    val assigned: String?,
) {
    /**
     * Case-insensitive substring search over player, character and assigned, skipping null fields;
     * an empty query always matches because player is never null.
     */
    fun matches(query: String): Boolean =
        listOfNotNull(player, character, assigned).any { it.contains(query, ignoreCase = true) }
}
