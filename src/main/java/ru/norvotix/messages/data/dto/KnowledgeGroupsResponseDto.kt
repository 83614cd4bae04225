/*
 * Has the same shape as DataListResponse of KnowledgeGroupDto, with the groups under the data key.
 */
package ru.norvotix.messages.data.dto

data class KnowledgeGroupsResponseDto(
    val data: List<KnowledgeGroupDto>
)
