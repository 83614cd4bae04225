/*
 * Holds the editable state of a CRM task form, checks it, and builds a JSON body from it. When
 * editing, the body holds only the fields that differ from the loaded task. toTaskDraft turns a
 * loaded task into a draft, and payload uses that draft as its baseline. searchTasks filters a
 * loaded task list by status and query words. payload does not validate, so validationError is
 * checked first.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonNull
import com.google.gson.JsonObject

import ru.norvotix.messages.data.dto.MasterTaskDto

/** Черновик формы задачи CRM. */
data class MasterTaskDraft(
    val title: String = "",
    val description: String = "",
    val status: String = "pending",
    val priority: String = "medium",
    val assignedTo: Long? = null,
    val deadline: String? = null,
) {
    /**
     * Returns the message of the first failing check, or null when all pass; length is measured
     * after trimming, so "  ab  " counts as 2.
     */
    fun validationError(): String? {
        if (title.isBlank()) return "Введите название задачи."
        if (title.trim().length > 255) return "Название должно быть не длиннее 255 символов."
        // Status and priority must equal the value of some TaskStatus or TaskPriority entry.
        if (TaskStatus.entries.none { it.value == status }) return "Выберите статус задачи."
        if (TaskPriority.entries.none { it.value == priority }) return "Выберите приоритет задачи."
        if (assignedTo != null && assignedTo < 1) return "Выберите исполнителя из списка мастеров."
        // A null deadline passes; a non-null one must be parsable by TaskDates.parse.
        if (deadline != null && TaskDates.parse(deadline) == null) {
            return "Выберите корректные дату и время срока."
        }
        return null
    }

    /** Только изменившиеся поля относительно исходной задачи (или все поля без неё). */
    fun payload(original: MasterTaskDto? = null): JsonObject {
        // With no original, base is null and every field is written.
        val base = original?.toTaskDraft()
        val json = JsonObject()
        if (base == null || title.trim() != base.title) json.addProperty("title", title.trim())
        if (base == null || description != base.description) json.addProperty("description", description)
        if (base == null || status != base.status) json.addProperty("status", status)
        if (base == null || priority != base.priority) json.addProperty("priority", priority)
        if (base == null || assignedTo != base.assignedTo) {
            // A cleared value is written as an explicit JSON null, while an unchanged field is
            // left out.
            if (assignedTo == null) json.add("assigned_to", JsonNull.INSTANCE)
            else json.addProperty("assigned_to", assignedTo)
        }
        if (base == null || deadline != base.deadline) {
            if (deadline == null) json.add("deadline", JsonNull.INSTANCE)
            else json.addProperty("deadline", TaskDates.parse(deadline)?.let { TaskDates.iso(it) } ?: deadline)
        }
        return json
    }
}

/**
 * A null description becomes "", so a draft left with an empty description is not reported as
 * changed.
 */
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
    // For example, "  Fix  Roof " gives the tokens ["fix", "roof"].
    val tokens = query.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
    return filter { task ->
        if (status != null && task.status != status) return@filter false
        if (tokens.isEmpty()) return@filter true
        // Null fields are dropped. Each token is a substring match on the joined text, so "roo"
        // matches "roof", and different tokens may match different fields.
        val text = listOfNotNull(task.title, task.description, task.assignee?.name, task.assignee?.email)
            .joinToString(" ")
            .lowercase()
        tokens.all { it in text }
    }
}
