/*
 * Edits a role as form state: values stay as raw strings and are validated before the draft is
 * turned into JSON. Comparing a draft with the role's own draft detects unsaved edits. The payload
 * sends only changed optional fields. Separately, roles are mapped to drafts and filtered and
 * ordered for display.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonNull
import com.google.gson.JsonObject

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

data class PublicRoleDraft(
    val title: String = "",
    val department: String = PublicRoleOptions.departments.first(),
    val roleType: String = "doctor",
    val description: String = "",
    val content: String = "",
    val order: String = "0",
    val visible: Boolean = true,
) {
    /**
     * Rules are checked in order and the first failure's message is returned; null means the draft
     * is valid. It must be null before payload runs, because payload calls order.toInt().
     */
    fun validationError(): String? = when {
        title.isBlank() -> "Введите название роли."
        title.trim().length > 255 -> "Название роли: максимум 255 символов."
        department !in PublicRoleOptions.departments -> "Выберите отделение из списка."
        roleType !in PublicRoleOptions.types.map { it.first } -> "Выберите тип: врач или пациент."
        // For example "-1", "abc" or any number beyond the Int range fails here, while "0" passes.
        order.toIntOrNull()?.takeIf { it >= 0 } == null -> "Порядок должен быть целым числом от 0 до 2147483647."
        else -> null
    }

    fun dirty(original: MasterCharacterRoleDto?): Boolean {
        // A new role is compared with the default draft, so an untouched new form is not dirty.
        val base = original?.publicDraft() ?: PublicRoleDraft()
        return this != base
    }

    // For an existing role only the changed optional fields are sent.
    fun payload(original: MasterCharacterRoleDto?): JsonObject = JsonObject().apply {
        addProperty("title", title.trim())
        addProperty("department", department)
        addProperty("role_type", roleType)
        // A blank text is sent as JSON null. Because orEmpty is used, a null original and an empty
        // draft count as unchanged.
        if (original == null || description != original.description.orEmpty()) {
            if (description.isBlank()) add("description", JsonNull.INSTANCE) else addProperty("description", description)
        }
        if (original == null || content != original.content.orEmpty()) {
            if (content.isBlank()) add("content", JsonNull.INSTANCE) else addProperty("content", content)
        }
        // The comparison is textual, so "07" against a stored 7 counts as a change and is sent as
        // 7.
        if (original == null || order != original.order?.toString()) addProperty("order", order.toInt())
        if (original == null || visible != original.isVisible) addProperty("is_visible", visible)
    }
}

/**
 * Missing values become empty strings, so an empty department fails validation until one is
 * picked. A missing visibility maps to true.
 */
fun MasterCharacterRoleDto.publicDraft(): PublicRoleDraft = PublicRoleDraft(
    title = title.orEmpty(),
    department = department.orEmpty(),
    roleType = roleType.orEmpty(),
    description = description.orEmpty(),
    content = content.orEmpty(),
    order = order?.toString().orEmpty(),
    visible = isVisible ?: true,
)

fun filterPublicRoles(
    items: List<MasterCharacterRoleDto>,
    query: String,
    type: String?,
    visible: Boolean?,
): List<MasterCharacterRoleDto> = items.filter { role ->
    (type == null || role.roleType == type) &&
        (visible == null || role.isVisible == visible) &&
        (query.isBlank() || listOfNotNull(role.title, role.department, role.description).any { it.contains(query.trim(), true) })
}.sortedWith(compareBy({ it.order ?: Int.MAX_VALUE }, { it.id }))
