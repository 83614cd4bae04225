package ru.norvotix.messages.feature.master.data

import com.google.gson.Gson
import com.google.gson.JsonElement

import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.data.dto.ReferenceNameDto
import ru.norvotix.messages.data.dto.StoryPlayerOptionDto
import ru.norvotix.messages.data.dto.StoryRoleOptionDto

/**
 * Each key must match the JSON name Gson gives the MasterReferenceDto field, because editDraft
 * reads fields by key. A mismatch leaves the field blank.
 */
fun MasterReferenceKind.inputs(): List<ReferenceInput> = when (this) {
    MasterReferenceKind.STORIES -> listOf(
        ReferenceInput("title", "Название", 255, required = true, multiline = false),
        ReferenceInput("content", "Содержание сюжета"),
        ReferenceInput("resources", "Ресурсы"),
        ReferenceInput("npcs", "НПС — заметки")
    )
    MasterReferenceKind.EFFECTS -> listOf(
        ReferenceInput("name", "Название", 255, required = true, multiline = false),
        ReferenceInput("classification", "Классификация", required = true, multiline = false),
        ReferenceInput("human_disease", "Болезнь человека", 255),
        ReferenceInput("description", "Описание Н-явления"),
        ReferenceInput("chakra", "Чакра", 255),
        ReferenceInput("sin", "Грех", 255),
        ReferenceInput("organ_localization", "Орган-локализация", 255),
        ReferenceInput("induced_disease", "Вызываемое заболевание", 255),
        ReferenceInput("disease_description", "Описание заболевания"),
        ReferenceInput("disease_symptoms", "Симптомы"),
        ReferenceInput("roleplay_recommendations", "Рекомендации по отыгрышу"),
        ReferenceInput("aspects", "Аспекты"),
        ReferenceInput("notes", "Заметки мастеров")
    )
    MasterReferenceKind.LOCATIONS -> listOf(
        ReferenceInput("name", "Название", 255, required = true, multiline = false),
        ReferenceInput("description", "Описание в мире игры"),
        ReferenceInput("ambiance_description", "Описание антуража"),
        ReferenceInput("ambiance_presence", "Наличие антуража", 1000)
    )
    MasterReferenceKind.ITEMS -> listOf(
        ReferenceInput("name", "Название", 255, required = true, multiline = false),
        ReferenceInput("description", "Описание в мире игры"),
        ReferenceInput("technical_description", "Игротехническое описание"),
        ReferenceInput("location_note", "Заметка о местонахождении"),
        ReferenceInput("delivery_responsible", "Кто привезёт", 255)
    )
    MasterReferenceKind.NPCS -> listOf(
        ReferenceInput("name", "Имя", 255, required = true, multiline = false),
        ReferenceInput("description", "Описание"),
        ReferenceInput("appearance", "Внешность и антураж")
    )
}

fun MasterReferenceKind.relations(): List<ReferenceRelation> = when (this) {
    // Stories get every entry in declaration order, so a new ReferenceRelation becomes a story
    // relation automatically.
    MasterReferenceKind.STORIES -> ReferenceRelation.entries
    MasterReferenceKind.ITEMS -> listOf(ReferenceRelation.LOCATIONS)
    else -> emptyList()
}

fun MasterReferenceKind.hasPresence(): Boolean = this in listOf(
    MasterReferenceKind.LOCATIONS,
    MasterReferenceKind.ITEMS,
    MasterReferenceKind.NPCS
)

/**
 * A null list gives no choices. The label falls back from name to title to "#id", e.g. "#7".
 */
private fun List<ReferenceNameDto>?.choices(): List<ReferenceChoice> = orEmpty().map {
    ReferenceChoice(it.id, it.name ?: it.title ?: "#${it.id}")
}

fun MasterReferenceDto.editDraft(kind: MasterReferenceKind): ReferenceEditDraft {
    // The tree uses Gson's serialised names, so the input keys above must follow them.
    val object_ = Gson().toJsonTree(this).asJsonObject
    // Only string primitives are taken over; anything else becomes an empty field
    val fields = kind.inputs().associate {
        it.key to object_[it.key]
            ?.takeIf(JsonElement::isJsonPrimitive)
            ?.asJsonPrimitive
            ?.takeIf { primitive -> primitive.isString }
            ?.asString
            .orEmpty()
    }
    // A null flag reads as not present.
    val presence = presentAtGame == true
    val relations = buildMap {
        if (kind == MasterReferenceKind.STORIES) {
            put(
                ReferenceRelation.PARTICIPANTS,
                participants.orEmpty().map {
                    // Participants without a role id stay listed under their own id and carry a
                    // "missing:<id>" marker.
                    ReferenceChoice(
                        it.roleId,
                        it.label ?: "Участник #${it.id}",
                        it.type,
                        if (it.roleId == null) "missing:${it.id}" else null
                    )
                }
            )
            put(ReferenceRelation.TAGS, tags.choices())
            put(ReferenceRelation.ITEMS, items.choices())
            put(ReferenceRelation.NPCS, npcsList.choices())
        }
        // This runs for both STORIES and ITEMS, the only kinds whose relations include LOCATIONS.
        if (ReferenceRelation.LOCATIONS in kind.relations()) put(ReferenceRelation.LOCATIONS, locations.choices())
    }
    return ReferenceEditDraft(kind, fields, presence, relations)
}

fun StoryPlayerOptionDto.participantChoices(): List<ReferenceChoice> = buildList {
    fun addRole(role: String, label: String, option: StoryRoleOptionDto?) {
        // Null options and ids of zero or below are skipped, so every added choice has a positive
        // id.
        if (option != null && option.id > 0) {
            // Blank names drop out. Player "A" with role "B" gives "A · B · Врач"; with both blank
            // it gives "Врач".
            add(ReferenceChoice(option.id, listOfNotNull(name?.takeIf(String::isNotBlank), option.name?.takeIf(String::isNotBlank), label).joinToString(" · "), role))
        }
    }
    // Choices keep this fixed order: doctor first, then N1 to N3.
    addRole("doctor", "Врач", doctor)
    addRole("patient_n1", "Н1", patientN1)
    addRole("patient_n2", "Н2", patientN2)
    addRole("patient_n3", "Н3", patientN3)
}
