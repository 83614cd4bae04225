/*
 * Pairs a list of knowledge groups with the set of ids currently assigned.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.KnowledgeGroupDto

data class PlayerKnowledgeSnapshot(
    val groups: List<KnowledgeGroupDto>,
    val assignedIds: Set<Long>,
)
