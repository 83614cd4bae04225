/*
 * Holds one task's fields as parsed from JSON, with an optional nested assignee next to its id,
 * which Gson always reads from the fixed key assigned_to.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class MasterTaskDto(
    val id: Long,
    val title: String,
    val description: String? = null,
    val status: String,
    val priority: String,
    @SerializedName("assigned_to")
    val assignedTo: Long? = null,
    val assignee: TaskAssigneeDto? = null,
    val deadline: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
