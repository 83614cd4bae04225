/*
 * Holds one statistics row: a title and optional department, with people listed as primary,
 * secondary or assigned, plus derived counts and a search test.
 */
package ru.norvotix.messages.feature.master.data

data class CaseStatsRow(
    val title: String,
    val department: String?,
    val order: Int,
    val primary: List<CaseStatsPerson>,
    val secondary: List<CaseStatsPerson>,
    val assigned: List<CaseStatsPerson>,
) {
    /**
     * Counts distinct case ids across primary and secondary, so a case in both lists counts once.
     */
    val applicants: Int get() = (primary + secondary).distinctBy { it.caseId }.size
    /**
     * True only when at least two different case ids are assigned to this row.
     */
    val overlap: Boolean get() = assigned.distinctBy { it.caseId }.size > 1

    fun matches(query: String): Boolean {
        if (title.contains(query, ignoreCase = true)) return true
        // A null department is searched as empty text, which matches only an empty query.
        if ((department ?: "").contains(query, ignoreCase = true)) return true
        return (primary + secondary + assigned).any { it.matches(query) }
    }
}
