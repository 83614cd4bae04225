/*
 * Holds one task assignee, whose email may be absent.
 */
package ru.norvotix.messages.data.dto

data class TaskAssigneeDto(
    val id: Long,
    val name: String,
    val email: String? = null
)
