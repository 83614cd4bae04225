/*
 * Request body that sends knowledge group ids under knowledge_group_ids.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class SyncKnowledgeGroupsRequestDto(
    @SerializedName("knowledge_group_ids")
    val groupIds: List<Long>
)
