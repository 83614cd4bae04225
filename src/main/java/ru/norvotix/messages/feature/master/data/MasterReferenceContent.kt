/*
 * Turns a MasterReferenceDto into display pieces: a name with fallbacks, a kind-specific list of
 * labelled fields, and a list of connections to other cards and roles. For each kind, fields adds
 * a fixed set of entries whether or not they have values, so empty values show as empty strings,
 * and it appends tags only when any exist. connections gathers linked locations, items and NPCs as
 * Card targets and participants as Role targets. It then appends usage entries built by
 * referenceUsageConnections, which takes its usages map directly and can be called on its own.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.data.dto.ReferenceNameDto
import ru.norvotix.messages.data.dto.ReferenceUsageDto

/**
 * Tries title, then name, skipping blank values, then a generated label; for example, a STORIES
 * card with id 12 and no usable text becomes "Сюжет #12".
 */
fun MasterReferenceDto.displayName(kind: MasterReferenceKind): String =
    title?.takeIf { it.isNotBlank() }
        ?: name?.takeIf { it.isNotBlank() }
        ?: "${kind.singular} #$id"

fun MasterReferenceDto.fields(kind: MasterReferenceKind): List<ReferenceField> = buildList {
    when (kind) {
        MasterReferenceKind.STORIES -> {
            addField("Содержание сюжета", content)
            addField("Ресурсы", resources)
            // npcs is a JSON element, and only a string primitive is shown; an array, object,
            // number or null gives an empty value.
            addField("НПС — заметки", npcs?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString)
            // The server count wins; if it is null, the participants list is counted, so three
            // participants give "3" and a null list gives "0".
            addField("Участников", (participantsCount ?: participants.orEmpty().size).toString())
        }
        MasterReferenceKind.DEMONS -> {
            // Replaces the Latin letter H with the Cyrillic Н, so a value such as H2 displays with
            // the Cyrillic letter.
            addField("Классификация", classification?.replace('H', 'Н'))
            addField("Болезнь человека", humanDisease)
            addField("Описание Н-явления", description)
            addField("Чакра", chakra)
            addField("Грех", sin)
            addField("Орган-локализация", organLocalization)
            addField("Вызываемое заболевание", inducedDisease)
            addField("Описание заболевания", diseaseDescription)
            addField("Симптомы", diseaseSymptoms)
            addField("Рекомендации по отыгрышу", roleplayRecommendations)
            addField("Аспекты", aspects)
            addField("Заметки мастеров", notes)
        }
        MasterReferenceKind.LOCATIONS -> {
            addField("Описание", description)
            // Inside buildList, this is the list, so the label this@fields is needed to pass the
            // DTO.
            addPresence(this@fields)
            addField("Описание антуража", ambianceDescription)
            addField("Наличие антуража", ambiancePresence)
        }
        MasterReferenceKind.ITEMS -> {
            addField("Описание", description)
            addPresence(this@fields)
            addField("Техническое описание", technicalDescription)
            addField("Где находится", locationNote)
            addField("Ответственный за доставку", deliveryResponsible)
        }
        MasterReferenceKind.NPCS -> {
            addField("Описание", description)
            addPresence(this@fields)
            addField("Внешность и антураж", appearance)
        }
    }
    if (!tags.isNullOrEmpty()) {
        // Unlike displayName, blank names or titles are not skipped here; only null falls through
        // to "#id".
        addField("Теги", tags.joinToString(", ") { it.name ?: it.title ?: "#${it.id}" })
    }
}

/**
 * Null becomes an empty string, so the label is still listed.
 */
private fun MutableList<ReferenceField>.addField(name: String, value: String?) {
    add(ReferenceField(name, value.orEmpty()))
}

private fun MutableList<ReferenceField>.addPresence(dto: MasterReferenceDto) {
    // The three-state Boolean gives three labels, so an unknown value stays distinct from "Нет".
    val value = when (dto.presentAtGame) {
        true -> "Да"
        false -> "Нет"
        null -> "Не указано"
    }
    addField("Присутствует на игре", value)
}

/**
 * Accepts both plain and role_-prefixed types; the returned strings match the apiValue values in
 * MasterRoleSection. An unknown type gives null, which means no Role target.
 */
private fun roleSection(type: String): String? = when (type) {
    "doctor", "role_doctor" -> "doctor"
    "patient_n1", "role_patient_n1" -> "patient-h1"
    "patient_n2", "role_patient_n2" -> "patient-h2"
    "patient_n3", "role_patient_n3" -> "patient-h3"
    else -> null
}

fun MasterReferenceDto.connections(): List<ReferenceConnection> = buildList {
    addNamed("Локации", MasterReferenceKind.LOCATIONS, locations)
    addNamed("Предметы", MasterReferenceKind.ITEMS, items)
    addNamed("НПС", MasterReferenceKind.NPCS, npcsList)
    participants.orEmpty().forEach { participant ->
        val section = roleSection(participant.type.orEmpty())
        // A Role target needs both a known section and a positive characterRoleId; the !! relies
        // on that check. The participant is still listed without a target otherwise.
        val target = section?.takeIf { participant.characterRoleId != null && participant.characterRoleId > 0 }
            ?.let { ReferenceTarget.Role(participant.characterRoleId!!, it) }
        add(
            ReferenceConnection(
                "Участники",
                participant.label?.takeIf { it.isNotBlank() } ?: "Участник #${participant.id}",
                target
            )
        )
    }
    addAll(referenceUsageConnections(usages))
}

private fun MutableList<ReferenceConnection>.addNamed(
    groupTitle: String,
    kind: MasterReferenceKind,
    values: List<ReferenceNameDto>?
) {
    // Entries with an id of zero or less are dropped entirely, whereas participants and usages are
    // always listed.
    values.orEmpty().forEach { value ->
        if (value.id > 0) add(
            ReferenceConnection(
                groupTitle,
                value.name ?: value.title ?: "${kind.singular} #${value.id}",
                ReferenceTarget.Card(kind, value.id)
            )
        )
    }
}

fun referenceUsageConnections(usages: Map<String, List<ReferenceUsageDto>>?): List<ReferenceConnection> = buildList {
    usages.orEmpty().forEach { (type, entries) ->
        entries.forEach { usage ->
            val section = roleSection(type)
            // Story entries with a positive id link to a STORIES card; role types with a positive
            // characterRoleId link to a role. Anything else gets a null target but still appears.
            val target = when {
                type == "story" && usage.id > 0 -> ReferenceTarget.Card(MasterReferenceKind.STORIES, usage.id)
                section != null && usage.characterRoleId != null && usage.characterRoleId > 0 -> {
                    ReferenceTarget.Role(usage.characterRoleId, section)
                }
                else -> null
            }
            // Only role_-prefixed types get a role group title; a plain "doctor" key still gets a
            // Role target from roleSection but lands in "Другие связи".
            val group = when (type) {
                "story" -> "Сюжеты"
                "role_doctor" -> "Врачи"
                "role_patient_n1" -> "Пациенты Н1"
                "role_patient_n2" -> "Пациенты Н2"
                "role_patient_n3" -> "Пациенты Н3"
                else -> "Другие связи"
            }
            val title = usage.title?.takeIf { it.isNotBlank() } ?: "#${usage.id}"
            // A blank or null player name is omitted, giving just the title; otherwise the result
            // is "title · player".
            val details = listOfNotNull(title, usage.playerName?.takeIf { it.isNotBlank() })
                .joinToString(" · ")
            add(ReferenceConnection(group, details, target))
        }
    }
}
