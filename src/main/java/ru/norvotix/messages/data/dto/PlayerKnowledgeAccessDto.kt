/*
 * Describes a player's knowledge access as group ids, full group objects, or both, each nullable.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class PlayerKnowledgeAccessDto(
    val id: Long,
    @SerializedName("knowledge_group_ids") val groupIds: List<Long>?,
    @SerializedName("knowledge_groups") val groups: List<KnowledgeGroupDto>?,
)
