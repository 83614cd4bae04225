/*
 * Defines which text fields each role section has and turns a serialized role into an editable
 * draft. `fields` picks the doctor list or the patient list and always appends the four master
 * fields. `draft` uses that same field list to read string values from the Gson JSON tree and also
 * collects reference choices for every relation except HOOKS. `validationError` checks a change
 * map against the section's fields before saving, and returns null when nothing is wrong.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.Gson
import com.google.gson.JsonElement

object RoleTextSchema {
    private val gson = Gson()

    private val master = listOf(
        RoleTextField("master_technical_info", "Игротехническая информация", true),
        RoleTextField("master_hooks", "Завязки", true),
        RoleTextField("master_story", "Мастерские заметки по сюжету", true),
        RoleTextField("master_tags", "Мастерские пометки", true),
    )
    private val doctor = listOf(
        RoleTextField("character_name", "ФИО персонажа", short = true),
        RoleTextField("character_age", "Возраст", short = true),
        RoleTextField("character_story", "История персонажа"),
        RoleTextField("desired_play", "Желаемая игра"),
        RoleTextField("character_path", "Путь персонажа"),
        RoleTextField("most_valuable_thing", "Самая ценная вещь"),
        RoleTextField("reason_to_become_doctor", "Почему стал врачом"),
        RoleTextField("memorable_successful_treatment", "Запомнившийся успешный случай излечения"),
        RoleTextField("failed_treatment_situation", "Неудачный случай лечения"),
        RoleTextField("treatment_sacrifice", "Чем готов пожертвовать ради лечения"),
        RoleTextField("master_intro", "Вводная от мастера"),
    )
    private val patient = listOf(
        RoleTextField("full_name", "ФИО персонажа", short = true),
        RoleTextField("age", "Возраст", short = true),
        RoleTextField("biography", "Биография персонажа"),
        RoleTextField("infection_story", "История заражения демоном"),
        RoleTextField("valuable_item", "Самый важный и ценный предмет для персонажа"),
        RoleTextField("disease_description", "Заболевание и его описание"),
        RoleTextField("symptoms", "Симптомы болезни"),
        RoleTextField("phenomenon_description", "Н-явление и его описание"),
        RoleTextField("phenomenon_aspects", "Аспекты Н-явления"),
    )

    /**
     * DOCTOR gives 11 doctor fields plus 4 master fields, 15 in all. Every other section gets the
     * patient list, 9 + 4 = 13.
     */
    fun fields(section: MasterRoleSection): List<RoleTextField> =
        (if (section == MasterRoleSection.DOCTOR) doctor else patient) + master

    fun draft(section: MasterRoleSection, dto: Any): RoleTextDraft {
        // Throws if dto does not serialize to a JSON object, for example when it is null.
        val json = gson.toJsonTree(dto).asJsonObject
        // A key that is absent or holds JSON null becomes an empty string.
        val values = fields(section).associate { field ->
            field.key to (json.get(field.key)?.takeUnless(JsonElement::isJsonNull)?.asString.orEmpty())
        }
        // When a relation's path is missing or is not an array, that relation gets an empty list.
        val references = RoleRelation.entries.filterNot { it == RoleRelation.HOOKS }.associateWith { relation ->
            json.get(relation.path)?.takeIf(JsonElement::isJsonArray)?.asJsonArray?.map { element ->
                val item = element.asJsonObject
                // Each array element must be an object with an "id" field, or this call throws.
                val id = item.get("id").asLong
                // The label prefers "name", then "title", and otherwise falls back to the id. For
                // example, id 42 with neither key becomes "#42".
                val label = listOf("name", "title")
                    .firstNotNullOfOrNull { key -> item.get(key)?.takeUnless(JsonElement::isJsonNull)?.asString }
                    ?: "#$id"
                ReferenceChoice(id, label)
            }?.distinctBy { it.key }.orEmpty()
        }
        // The same values and the same references map are passed for both pairs of arguments.
        return RoleTextDraft(section, values, values, references, references)
    }

    fun validationError(section: MasterRoleSection, changes: Map<String, String>): String? {
        val fields = fields(section).associateBy { it.key }
        // The checks run in order, and only the first failure is returned.
        if (changes.isEmpty()) return "Нет изменений для сохранения."
        // Keys from the other role's list are rejected, along with any unknown key.
        if (changes.keys.any { it !in fields }) return "В запросе есть недоступные для этой роли поля."
        // Only fields marked short are limited. The limit counts UTF-16 characters, and the
        // message names the first field that is too long.
        changes.entries.firstOrNull { (key, value) -> fields[key]?.short == true && value.length > 255 }?.let {
            return "${fields.getValue(it.key).label}: не более 255 символов."
        }
        return null
    }
}
