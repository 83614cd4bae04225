/*
 * Pairs a display label with the CaseStatsPerson entries grouped under it.
 */
package ru.norvotix.messages.feature.master.data

data class CaseStatsGroup(
    val label: String,
    val people: List<CaseStatsPerson>,
)
