/*
 * Keeps an immutable edit draft of a master reference: text values keyed by input key, a presence
 * flag, and the chosen entries for each relation. The per-kind functions inputs(), relations() and
 * hasPresence() decide which fields and relations a kind has, and validation, payload building and
 * draft creation all read them. A draft starts from empty() or from a DTO through editDraft(), and
 * is then changed with withText() and toggle(), each returning a new copy. It is checked with
 * validationError() and then turned into JSON by payload(). Given the original DTO, both of those
 * rebuild its draft and skip whatever is unchanged, so only differences are checked or sent.
 * participantChoices() produces the choices offered for the participants relation.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.data.dto.ReferenceNameDto
import ru.norvotix.messages.data.dto.StoryPlayerOptionDto
import ru.norvotix.messages.data.dto.StoryRoleOptionDto

data class ReferenceEditDraft(
    val kind: MasterReferenceKind,
    val texts: Map<String, String>,
    val present: Boolean = false,
    val selections: Map<ReferenceRelation, List<ReferenceChoice>> = emptyMap(),
) {
    /**
     * A key that is missing reads as empty, so texts does not need an entry for every input.
     */
    fun text(key: String): String = texts[key].orEmpty()

    /**
     * Keys outside kind.inputs() are stored but never read by validationError() or payload().
     */
    fun withText(key: String, value: String): ReferenceEditDraft =
        copy(texts = texts + (key to value))

    fun toggle(relation: ReferenceRelation, choice: ReferenceChoice): ReferenceEditDraft {
        // Relations that this kind does not have are ignored, so selections only ever gains
        // relations listed by kind.relations().
        if (relation !in kind.relations()) return this
        val current = selections[relation].orEmpty()
        // Choices are matched by key alone, so toggling an entry with the same key removes it even
        // if its label differs.
        val next = if (current.any { it.key == choice.key }) {
            current.filterNot { it.key == choice.key }
        } else {
            current + choice
        }
        return copy(selections = selections + (relation to next))
    }

    /**
     * Returns the first problem found, checking inputs in declared order, then the classification,
     * then relations; null means the draft is valid.
     */
    fun validationError(original: MasterReferenceDto? = null): String? {
        kind.inputs().forEach { field ->
            val value = text(field.key)
            if (field.required && value.isBlank()) {
                return "Заполните поле «${field.label}»."
            }
            field.maxLength?.let { limit ->
                if (value.trim().length > limit) {
                    return "Поле «${field.label}»: максимум $limit символов."
                }
            }
        }
        // The value must be exactly one of these three strings; it is not trimmed or case-folded.
        if (kind == MasterReferenceKind.DEMONS && text("classification") !in listOf("H1", "H2", "H3")) {
            return "Выберите классификацию Н1, Н2 или Н3."
        }
        // With no original, every relation is validated in full.
        val originalDraft = original?.editDraft(kind)
        kind.relations().forEach { relation ->
            val choices = selections[relation].orEmpty()
            // Relations left as in the original are not re-validated.
            if (originalDraft != null && choices.map { it.key } == originalDraft.selections[relation].orEmpty().map { it.key }) {
                return@forEach
            }
            choices.forEach { choice ->
                val valid = if (relation == ReferenceRelation.TAGS && choice.id == null) {
                    choice.label.isNotBlank() && choice.label.trim().length <= 255
                } else {
                    val id = choice.id
                    // Every other choice needs an id of at least 1, and participants must also
                    // have one of the four role types that participantChoices() produces.
                    id != null && id >= 1 &&
                        (relation != ReferenceRelation.PARTICIPANTS ||
                            choice.type in listOf("doctor", "patient_n1", "patient_n2", "patient_n3"))
                }
                if (!valid) return "Проверьте выбор в разделе «${relation.label}»."
            }
        }
        return null
    }

    /**
     * With no original, every input is emitted; with an original, only changed inputs and
     * relations are included.
     */
    fun payload(original: MasterReferenceDto? = null): JsonObject = JsonObject().apply {
        val originalDraft = original?.editDraft(kind)
        // Only values that differ from the original are sent.
        kind.inputs().forEach { field ->
            val current = text(field.key)
            // The comparison uses the raw text, so a change in whitespace alone is still sent.
            if (originalDraft?.text(field.key) == current) return@forEach
            // A blank optional field is sent as JSON null to clear it; required values are trimmed
            // and optional ones are sent as typed.
            if (!field.required && current.isBlank()) {
                add(field.key, JsonNull.INSTANCE)
            } else {
                addProperty(field.key, if (field.required) current.trim() else current)
            }
        }
        // Presence is sent only for kinds that have it, and then only for a new record or when the
        // flag changed.
        if (kind.hasPresence() && (originalDraft == null || present != originalDraft.present)) {
            addProperty("present_at_game", present)
        }
        kind.relations().forEach { relation ->
            val choices = selections[relation].orEmpty()
            if (originalDraft != null && choices.map { it.key } == originalDraft.selections[relation].orEmpty().map { it.key }) {
                return@forEach
            }
            // For example, NPCS maps to "npc_ids", LOCATIONS on an item maps to "location_ids",
            // and TAGS maps to "tags"; LOCATIONS on a story falls through to "locations".
            val key = when {
                relation == ReferenceRelation.NPCS -> "npc_ids"
                kind == MasterReferenceKind.ITEMS && relation == ReferenceRelation.LOCATIONS -> "location_ids"
                else -> relation.name.lowercase()
            }
            // A changed relation is sent as its complete list, so an emptied selection is sent as
            // an empty array.
            add(key, JsonArray().apply {
                choices.forEach { choice ->
                    when {
                        // These two keys carry bare ids instead of objects.
                        key == "npc_ids" || key == "location_ids" -> add(choice.id)
                        relation == ReferenceRelation.PARTICIPANTS -> add(JsonObject().apply {
                            addProperty("participant_type", choice.type)
                            addProperty("role_id", choice.id)
                        })
                        else -> add(JsonObject().apply {
                            // Existing entries are referenced by id; entries without an id are
                            // sent by their trimmed name.
                            if (choice.id != null) addProperty("id", choice.id) else addProperty("name", choice.label.trim())
                        })
                    }
                }
            })
        }
    }

    companion object {
        /**
         * "classification" starts as "H1", so a new demon draft passes the classification check;
         * every other field starts empty.
         */
        fun empty(kind: MasterReferenceKind): ReferenceEditDraft =
            ReferenceEditDraft(
                kind = kind,
                texts = kind.inputs().associate { field ->
                    field.key to if (field.key == "classification") "H1" else ""
                },
            )
    }
}

/**
 * The order of each list is the order in which validationError() reports missing or overlong
 * fields.
 */
fun MasterReferenceKind.inputs(): List<ReferenceInput> = when (this) {
    MasterReferenceKind.STORIES -> listOf(
        ReferenceInput("title", "Название", 255, required = true, multiline = false),
        ReferenceInput("content", "Содержание сюжета"),
        ReferenceInput("resources", "Ресурсы"),
        ReferenceInput("npcs", "НПС — заметки")
    )
    MasterReferenceKind.DEMONS -> listOf(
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

/**
 * Stories take every relation, items take only locations, and all other kinds take none.
 */
fun MasterReferenceKind.relations(): List<ReferenceRelation> = when (this) {
    MasterReferenceKind.STORIES -> ReferenceRelation.entries
    MasterReferenceKind.ITEMS -> listOf(ReferenceRelation.LOCATIONS)
    else -> emptyList()
}

/**
 * These kinds carry the present_at_game flag in payloads.
 */
fun MasterReferenceKind.hasPresence(): Boolean = this in listOf(
    MasterReferenceKind.LOCATIONS,
    MasterReferenceKind.ITEMS,
    MasterReferenceKind.NPCS
)

/**
 * The label falls back from name to title and then to "#" plus the id, and a null list gives no
 * choices.
 */
private fun List<ReferenceNameDto>?.choices(): List<ReferenceChoice> = orEmpty().map {
    ReferenceChoice(it.id, it.name ?: it.title ?: "#${it.id}")
}

fun MasterReferenceDto.editDraft(kind: MasterReferenceKind): ReferenceEditDraft {
    // Values are looked up by each input's key in the serialized tree, so only properties whose
    // serialized name equals a key are filled.
    val json = Gson().toJsonTree(this).asJsonObject
    // Only string primitives are taken over; anything else becomes an empty field
    val fields = kind.inputs().associate {
        it.key to json[it.key]
            ?.takeIf(JsonElement::isJsonPrimitive)
            ?.asJsonPrimitive
            ?.takeIf { primitive -> primitive.isString }
            ?.asString
            .orEmpty()
    }
    // A null presence is read as false.
    val presence = presentAtGame == true
    val relations = buildMap {
        if (kind == MasterReferenceKind.STORIES) {
            put(
                ReferenceRelation.PARTICIPANTS,
                participants.orEmpty().map {
                    // When roleId is null the choice has no id, so validation rejects it if the
                    // participants list is changed; the fourth argument then carries "missing:"
                    // plus the participant id.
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
        // This is filled for every kind that has the locations relation, which covers stories and
        // items.
        if (ReferenceRelation.LOCATIONS in kind.relations()) put(ReferenceRelation.LOCATIONS, locations.choices())
    }
    return ReferenceEditDraft(kind, fields, presence, relations)
}

/**
 * Produces at most one choice per role, each typed with the same role string that
 * validationError() accepts for participants.
 */
fun StoryPlayerOptionDto.participantChoices(): List<ReferenceChoice> = buildList {
    fun addRole(role: String, label: String, option: StoryRoleOptionDto?) {
        // Options that are null or have an id below 1 are skipped, matching the id >= 1 rule in
        // validation.
        if (option != null && option.id > 0) {
            // Blank names are dropped before joining, so a blank player name with role name "R"
            // yields "R · Врач"; the fallback label is always present.
            add(ReferenceChoice(option.id, listOfNotNull(name?.takeIf(String::isNotBlank), option.name?.takeIf(String::isNotBlank), label).joinToString(" · "), role))
        }
    }
    addRole("doctor", "Врач", doctor)
    addRole("patient_n1", "Н1", patientN1)
    addRole("patient_n2", "Н2", patientN2)
    addRole("patient_n3", "Н3", patientN3)
}
