/*
 * Maps each statistics tab to a case type and reads that tab's wishes, assignment and any/none
 * flags from a case DTO. DOCTOR reads role fields, while H1–H3 share the patient type and each
 * read their own disease fields.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterCaseCaseDto

/** Which case type the stats are shown for / which wishes to read. */
enum class CaseStatsTab(val label: String, val caseType: String) {
    DOCTOR("Врачи", "doctor"),
    H1("Н1", "patient"),
    H2("Н2", "patient"),
    H3("Н3", "patient");

    fun wishes(data: MasterCaseCaseDto): List<String> {
        val raw = when (this) {
            DOCTOR -> listOfNotNull(data.desiredRole)
            H1 -> data.diseasesH1.orEmpty()
            H2 -> data.diseasesH2.orEmpty()
            H3 -> data.diseasesH3.orEmpty()
        }
        // Trims entries, drops blank ones and removes duplicates keeping the first order; for
        // example [" Flu", "Flu", " "] becomes [Flu].
        return raw.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
    }

    /**
     * Gives the trimmed value, or null when the field is missing or blank.
     */
    fun assigned(data: MasterCaseCaseDto): String? = when (this) {
        DOCTOR -> data.assignedRole
        H1 -> data.assignedH1Disease
        H2 -> data.assignedH2Disease
        H3 -> data.assignedH3Disease
    }?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Comparing with true turns a null flag into false; DOCTOR always gives false.
     */
    fun any(data: MasterCaseCaseDto): Boolean = when (this) {
        H1 -> data.diseasesH1Any
        H2 -> data.diseasesH2Any
        H3 -> data.diseasesH3Any
        else -> false
    } == true

    /**
     * As with any, a null flag or the DOCTOR tab gives false.
     */
    fun none(data: MasterCaseCaseDto): Boolean = when (this) {
        H1 -> data.diseasesH1None
        H2 -> data.diseasesH2None
        H3 -> data.diseasesH3None
        else -> false
    } == true
}
