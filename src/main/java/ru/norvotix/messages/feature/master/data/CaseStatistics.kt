package ru.norvotix.messages.feature.master.data

data class CaseStatistics(
    val rows: List<CaseStatsRow>,
    val special: List<CaseStatsGroup>,
    val total: Int,
    val assigned: Int,
    val missingDetails: Int,
) {
    val overlapCount: Int
        get() = rows.count { it.overlap }

    /**
     * This includes cases with no body, which count toward total but never toward assigned.
     */
    val unassigned: Int
        get() = total - assigned

    fun visibleRows(query: String, overlapsOnly: Boolean, applicantsOnly: Boolean): List<CaseStatsRow> {
        // Only surrounding whitespace is removed; row.matches decides how the text is compared.
        val normalized = query.trim()
        return rows.filter { row ->
            (!overlapsOnly || row.overlap) &&
                (!applicantsOnly || row.applicants > 0) &&
                row.matches(normalized)
        }
    }
}
