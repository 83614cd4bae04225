@file:JvmName("MasterTaskDraftKt")

package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterTaskDto

fun MasterTaskDto.toTaskDraft() = MasterTaskDraft(
    title = title,
    description = description ?: "",
    status = status,
    priority = priority,
    assignedTo = assignedTo,
    deadline = deadline,
)

/** Поиск по задачам в списке: каждое слово запроса должно встречаться в одном из полей. */
fun List<MasterTaskDto>.searchTasks(query: String, status: String?): List<MasterTaskDto> {
    // An empty or blank query yields no tokens, so only the status filter applies.
    val tokens = query.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
    return filter { task ->
        if (status != null && task.status != status) return@filter false
        if (tokens.isEmpty()) return@filter true
        // Tokens contain no whitespace, so joining the fields with spaces stops a token from
        // matching across two fields.
        val text = listOfNotNull(task.title, task.description, task.assignee?.name, task.assignee?.email)
            .joinToString(" ")
            .lowercase()
        tokens.all { it in text }
    }
}
