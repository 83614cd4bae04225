/*
 * Keeps a role draft's relation links in step with its text fields and turns the result into a
 * save request. Hook links are not kept in the links map but as one label per line in the
 * "master_hooks" text field, so selected and toggleLink read and edit that text, while other
 * relations live in links. payload sends the changed text fields plus, for each changed non-hook
 * relation, an array of id objects, and validationError decides whether saving may go ahead. Hook
 * choices are built from player options, one per filled role slot.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import ru.norvotix.messages.data.dto.StoryPlayerOptionDto
import ru.norvotix.messages.data.dto.StoryRoleOptionDto

/**
 * For hooks, keeps only the choices whose label equals a trimmed master_hooks line, so a line with
 * no matching choice is not returned; other relations return the stored list unchanged.
 */
fun RoleTextDraft.selected(relation: RoleRelation, choices: List<ReferenceChoice> = emptyList()): List<ReferenceChoice> =
    if (relation == RoleRelation.HOOKS) {
        val names = hookLines(values["master_hooks"].orEmpty()).toSet()
        choices.filter { it.label in names }.distinctBy { it.key }
    } else {
        links[relation].orEmpty()
    }

fun RoleTextDraft.toggleLink(relation: RoleRelation, choice: ReferenceChoice): RoleTextDraft {
    if (choice.id == null || choice.id <= 0L) return this
    if (relation == RoleRelation.HOOKS) {
        // Only the four role-slot types that roleHookChoices produces are accepted as hooks; any
        // other choice returns the draft unchanged.
        if (choice.type !in setOf("doctor", "patient_n1", "patient_n2", "patient_n3")) return this
        // Hooks are stored as one label per line in the "master_hooks" text field.
        val raw = values["master_hooks"].orEmpty()
        val lines = raw.split(Regex("\r?\n"))
        // A label already present is removed along with every duplicate line of it, since each
        // line is compared after trimming.
        if (lines.any { it.trim() == choice.label }) {
            return edit("master_hooks", lines.filterNot { it.trim() == choice.label }.joinToString("\n"))
        } else {
            val next = buildString {
                append(raw)
                // A newline is added only when there is existing text without a trailing one, so
                // both "A" and "A\n" become "A\nB".
                if (raw.isNotBlank() && !raw.endsWith("\n")) append('\n')
                append(choice.label)
            }
            return edit("master_hooks", next)
        }
    }
    val current = links[relation].orEmpty()
    // Matching is by key, so toggling the same choice twice gives back the original list.
    val next = if (current.any { it.key == choice.key }) {
        current.filterNot { it.key == choice.key }
    } else {
        current + choice
    }
    return copy(links = links + (relation to next))
}

/**
 * Compares sets of ids, so reordering or duplicating links does not count as a change.
 */
fun RoleTextDraft.linksChanged(relation: RoleRelation): Boolean =
    links[relation].orEmpty().map { it.id }.toSet() != originalLinks[relation].orEmpty().map { it.id }.toSet()

fun RoleTextDraft.payload(): JsonObject = JsonObject().apply {
    changes.forEach { (key, content) -> addProperty(key, content) }
    // Hooks never get an array here; their edits reach the payload through the master_hooks entry
    // in changes.
    RoleRelation.entries.filter { it != RoleRelation.HOOKS && linksChanged(it) }.forEach { relation ->
        val array = JsonArray()
        links[relation].orEmpty().distinctBy { it.id }.forEach { item ->
            array.add(JsonObject().apply { addProperty("id", item.id) })
        }
        add(relation.path, array)
    }
}

fun RoleTextDraft.validationError(): String? {
    if (!dirty) return "Нет изменений для сохранения."
    if (changes.isNotEmpty()) RoleTextSchema.validationError(section, changes)?.let { return it }
    if (RoleRelation.HOOKS in links) return "Некорректные связи роли."
    for (relation in RoleRelation.entries) {
        if (relation == RoleRelation.HOOKS || !linksChanged(relation)) continue
        // Plain relation links must have a positive id and no hook type.
        if (links[relation].orEmpty().any { it.id == null || it.id <= 0L || it.type != null }) return "Проверьте выбранные связи роли."
    }
    return null
}

private fun hookLines(value: String): List<String> = value.split(Regex("\r?\n"))
    .map(String::trim)
    .filter(String::isNotEmpty)

private fun normalizeHookLabel(value: String?): String =
    (value ?: "").replace(Regex("\\s+"), " ").trim()

fun StoryPlayerOptionDto.roleHookChoices(): List<ReferenceChoice> {
    val safeName = normalizeHookLabel(name)
    if (safeName.isEmpty()) return emptyList()
    return buildList {
        // A doctor player yields at most one choice, any other roleType up to three patient slots,
        // each skipped when its option is null or its id is not positive.
        if (roleType == "doctor") {
            addRole(safeName, "doctor", "Врач", doctor)
        } else {
            addRole(safeName, "patient_n1", "Н1", patientN1)
            addRole(safeName, "patient_n2", "Н2", patientN2)
            addRole(safeName, "patient_n3", "Н3", patientN3)
        }
    }
}

private fun MutableList<ReferenceChoice>.addRole(playerName: String, role: String, roleTitle: String, dto: StoryRoleOptionDto?) {
    if (dto == null || dto.id <= 0L) return
    val safeRole = normalizeHookLabel(dto.name)
    add(
        ReferenceChoice(
            id = dto.id,
            label = "Игрок: $playerName ($roleTitle)" + if (safeRole.isNotEmpty()) " - $safeRole" else "",
            type = role,
        ),
    )
}
