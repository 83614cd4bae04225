/*
 * Keeps the loaded case list and character roles together so statistics can be built for any tab
 * from the same data.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterCaseListItemDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

data class CaseStatsSnapshot(
    val cases: List<MasterCaseListItemDto>,
    val roles: List<MasterCharacterRoleDto>,
) {
    /**
     * Hands this snapshot's data and the chosen tab to buildCaseStatistics on every call; nothing
     * is cached here.
     */
    fun statistics(tab: CaseStatsTab): CaseStatistics = buildCaseStatistics(cases, roles, tab)
}
