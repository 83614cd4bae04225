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
     * A new tag is dirty as soon as any field differs from empty.
     */
    fun dirty(original: MasterTagDto?): Boolean = this != original?.let(::tagDraft) ?: TagDraft()

    fun validationError(original: MasterTagDto?): String? {
        if (name.isBlank()) return "Введите название тега."
        if (name.trim().length > 255) return "Название тега: максимум 255 символов."
        // An unchanged colour skips the format check, so an existing colour is kept even if it is
        // not #RRGGBB.
        return if (original != null && color == (original.color ?: "")) {
            null
        } else if (color.isNotBlank() && !color.trim().validTagColor()) {
            "Цвет должен иметь вид #RRGGBB или быть пустым."
        } else {
            null
        }
    }

    /**
     * An existing tag sends only changed fields, and a new tag sends all three. A missing original
     * colour or description counts as "".
     */
    fun payload(original: MasterTagDto?): JsonObject = JsonObject().apply {
        if (original == null || name != original.name) {
            addProperty("name", name.trim())
        }
        if (original == null || color != (original.color ?: "")) {
            if (color.isBlank()) {
                // Blank is sent as JSON null, which clears the value.
                add("color", JsonNull.INSTANCE)
            } else {
                addProperty("color", color.trim())
            }
        }
        if (original == null || description != (original.description ?: "")) {
            if (description.isBlank()) {
                add("description", JsonNull.INSTANCE)
            } else {
                // The description is sent untrimmed, unlike name and colour.
                addProperty("description", description)
            }
        }
    }
}
