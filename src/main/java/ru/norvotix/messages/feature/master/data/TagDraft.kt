/*
 * Holds an editable tag draft, compares it with the stored tag to detect changes, validates it and
 * builds a JSON patch with only the changed fields; helper functions filter and sort tag lists and
 * build a delete target. Empty strings in the draft stand for a null color or description on the
 * DTO.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import ru.norvotix.messages.data.dto.MasterTagDto

data class TagDraft(
    val name: String = "",
    val color: String = "",
    val description: String = "",
) {
    /**
     * Without an original, the draft is compared with an all-empty TagDraft, so a new tag is dirty
     * as soon as any field is typed.
     */
    fun dirty(original: MasterTagDto?): Boolean = this != original?.tagDraft() ?: TagDraft()

    fun validationError(original: MasterTagDto?): String? {
        if (name.isBlank()) return "Введите название тега."
        if (name.trim().length > 255) return "Название тега: максимум 255 символов."
        // An unchanged color on an existing tag skips the format check, so a stored value that
        // fails the regex does not block saving the other fields.
        return if (original != null && color == (original.color ?: "")) {
            null
        } else if (color.isNotBlank() && !validTagColor(color.trim())) {
            "Цвет должен иметь вид #RRGGBB или быть пустым."
        } else {
            null
        }
    }

    fun payload(original: MasterTagDto?): JsonObject = JsonObject().apply {
        // The name is compared untrimmed but sent trimmed; a blank color or description is sent as
        // JSON null to clear it.
        if (original == null || name != original.name) {
            addProperty("name", name.trim())
        }
        if (original == null || color != (original.color ?: "")) {
            if (color.isBlank()) {
                add("color", JsonNull.INSTANCE)
            } else {
                addProperty("color", color.trim())
            }
        }
        if (original == null || description != (original.description ?: "")) {
            if (description.isBlank()) {
                add("description", JsonNull.INSTANCE)
            } else {
                addProperty("description", description)
            }
        }
    }
}

val TAG_COLORS: List<Pair<String, String>> = listOf(
    "Серый" to "#6b7280",
    "Красный" to "#ef4444",
    "Оранжевый" to "#f97316",
    "Янтарный" to "#f59e0b",
    "Зелёный" to "#22c55e",
    "Бирюзовый" to "#14b8a6",
    "Синий" to "#3b82f6",
    "Фиолетовый" to "#8b5cf6",
    "Розовый" to "#ec4899",
    "Без цвета" to ""
)

fun validTagColor(value: String): Boolean = Regex("#[0-9a-fA-F]{6}").matches(value)

fun MasterTagDto.tagDraft(): TagDraft =
    TagDraft(name, color.orEmpty(), description.orEmpty())

fun filterTags(tags: List<MasterTagDto>, query: String, byUsage: Boolean): List<MasterTagDto> =
    tags.filter {
        query.isBlank() ||
            it.name.contains(query.trim(), true) ||
            it.description.orEmpty().contains(query.trim(), true)
    }.let { filtered ->
        if (byUsage) {
            // Tags without usageCount get -1 and sort after tags with zero uses; ties fall back to
            // the lowercase name, then the id.
            filtered.sortedWith(
                compareByDescending<MasterTagDto> { it.usageCount ?: -1 }
                    .thenBy { it.name.lowercase() }
                    .thenBy { it.id }
            )
        } else {
            filtered.sortedWith(compareBy<MasterTagDto> { it.name.lowercase() }.thenBy { it.id })
        }
    }

fun MasterTagDto.deletionTarget(): MaterialDeleteTarget {
    return MaterialDeleteTarget(
        id,
        name,
        "Используемый тег нельзя удалить. Сначала снимите его в связанных ролях и сюжетах. Сами роли, сюжеты и другие теги сохранятся.",
        usageCount?.let { "Использований: $it." },
        referenceUsageConnections(usages)
    )
}
