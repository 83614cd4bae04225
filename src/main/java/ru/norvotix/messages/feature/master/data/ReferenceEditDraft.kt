package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import ru.norvotix.messages.data.dto.MasterReferenceDto

data class ReferenceEditDraft(
    val kind: MasterReferenceKind,
    val texts: Map<String, String>,
    val present: Boolean = false,
    val selections: Map<ReferenceRelation, List<ReferenceChoice>> = emptyMap(),
) {
    /**
     * A missing key reads as an empty string.
     */
    fun text(key: String): String = texts[key].orEmpty()

    fun withText(key: String, value: String): ReferenceEditDraft =
        copy(texts = texts + (key to value))

    fun toggle(relation: ReferenceRelation, choice: ReferenceChoice): ReferenceEditDraft {
        // Relations the kind lacks are ignored and the draft is returned unchanged.
        if (relation !in relations(kind)) return this
        val current = selections[relation].orEmpty()
        // Matching is by key, so toggling off removes every choice with that key.
        val next = if (current.any { it.key == choice.key }) {
            current.filterNot { it.key == choice.key }
        } else {
            current + choice
        }
        return copy(selections = selections + (relation to next))
    }

    /**
     * Returns the first problem found, or null when valid.
     */
    fun validationError(original: MasterReferenceDto? = null): String? {
        inputs(kind).forEach { field ->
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
        if (kind == MasterReferenceKind.DEMONS && text("classification") !in listOf("H1", "H2", "H3")) {
            return "Выберите классификацию Н1, Н2 или Н3."
        }
        val originalDraft = original?.let { editDraft(it, kind) }
        relations(kind).forEach { relation ->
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
                    // Other choices need an id of at least 1; participants also need a known type.
                    id != null && id >= 1 &&
                        (relation != ReferenceRelation.PARTICIPANTS ||
                            choice.type in listOf("doctor", "patient_n1", "patient_n2", "patient_n3"))
                }
                if (!valid) return "Проверьте выбор в разделе «${relation.label}»."
            }
        }
        return null
    }

    fun payload(original: MasterReferenceDto? = null): JsonObject = JsonObject().apply {
        val originalDraft = original?.let { editDraft(it, kind) }
        // Only values that differ from the original are sent.
        inputs(kind).forEach { field ->
            val current = text(field.key)
            if (originalDraft?.text(field.key) == current) return@forEach
            // Blank optional fields go out as JSON null; only required values are trimmed.
            if (!field.required && current.isBlank()) {
                add(field.key, JsonNull.INSTANCE)
            } else {
                addProperty(field.key, if (field.required) current.trim() else current)
            }
        }
        // Sent on create, or on edit only when presence changed.
        if (hasPresence(kind) && (originalDraft == null || present != originalDraft.present)) {
            addProperty("present_at_game", present)
        }
        relations(kind).forEach { relation ->
            val choices = selections[relation].orEmpty()
            // Keys compare in order, so a reorder alone counts as a change.
            if (originalDraft != null && choices.map { it.key } == originalDraft.selections[relation].orEmpty().map { it.key }) {
                return@forEach
            }
            // LOCATIONS maps to location_ids only for items; otherwise e.g. TAGS becomes "tags".
            val key = when {
                relation == ReferenceRelation.NPCS -> "npc_ids"
                kind == MasterReferenceKind.ITEMS && relation == ReferenceRelation.LOCATIONS -> "location_ids"
                else -> relation.name.lowercase()
            }
            add(key, JsonArray().apply {
                choices.forEach { choice ->
                    when {
                        // Id-list keys hold bare ids; other entries are objects.
                        key == "npc_ids" || key == "location_ids" -> add(choice.id)
                        relation == ReferenceRelation.PARTICIPANTS -> add(JsonObject().apply {
                            addProperty("participant_type", choice.type)
                            addProperty("role_id", choice.id)
                        })
                        else -> add(JsonObject().apply {
                            if (choice.id != null) addProperty("id", choice.id) else addProperty("name", choice.label.trim())
                        })
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Classification defaults to H1, so a new demon passes the H1–H3 check.
         */
        fun empty(kind: MasterReferenceKind): ReferenceEditDraft =
            ReferenceEditDraft(
                kind = kind,
                texts = inputs(kind).associate { field ->
                    field.key to if (field.key == "classification") "H1" else ""
                },
            )
    }
}
