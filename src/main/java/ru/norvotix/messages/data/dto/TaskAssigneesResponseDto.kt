/*
 * Pairs the list of task assignees with reference metadata; either may be null.
 */
package ru.norvotix.messages.data.dto

data class TaskAssigneesResponseDto(
    val data: List<TaskAssigneeDto>?,
    val meta: ReferenceMetaDto?
)
