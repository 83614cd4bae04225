/*
 * Pairs a case id with a statistics tab; `field` maps each of the four tabs to its own
 * assigned-value field name.
 */
package ru.norvotix.messages.feature.master.data

data class CaseBatchKey(val caseId: Long, val tab: CaseStatsTab) {
    val field: String
        get() = when (tab) {
            CaseStatsTab.DOCTOR -> "assigned_role"
            CaseStatsTab.H1 -> "assigned_h1_disease"
            CaseStatsTab.H2 -> "assigned_h2_disease"
            CaseStatsTab.H3 -> "assigned_h3_disease"
        }
}
