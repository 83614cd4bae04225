/*
 * Holds the editable form state for one kind of rules-manager record, checks it and turns it into
 * a JSON request body. A record DTO becomes a draft through rulesDraft, the form edits copies of
 * that draft, and validationError should return null before payload is built. When payload gets
 * the original record, it rebuilds a baseline draft from it and leaves unchanged fields out. The
 * helpers at the end read the DTO directly to gate editing and to build list labels.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.util.Date
import ru.norvotix.messages.data.dto.MasterRulesRecordDto

/**
 * Order is kept as text so bad input can be reported before conversion; defaults match the
 * fallbacks rulesDraft uses for null DTO fields.
 */
data class MasterRulesDraft(
    val kind: RuleManagerKind,
    val name: String = "",
    val slug: String = "",
    val description: String = "",
    val content: String = "",
    val order: String = "0",
    val status: String = "draft",
    val rulesGroupId: Long? = null,
    val accessMode: String = "public",
    val knowledgeIds: Set<Long> = emptySet(),
    val active: Boolean = true,
    val playerIds: Set<Long> = emptySet(),
    val publishedAt: String? = null,
    val image: RuleImage? = null,
    val removeImage: Boolean = false,
) {
    /**
     * Checks run in a fixed order and only the first failing message is returned; null means the
     * draft is valid.
     */
    fun validationError(): String? {
        if (name.isBlank()) return "Введите название."
        if (name.trim().length > 255) return "Название: максимум 255 символов."
        // "-1" and "abc" both fail, and "2147483648" fails too because toIntOrNull returns null on
        // overflow.
        if (kind.hasOrder && !order.toIntOrNull().let { it != null && it >= 0 }) {
            return "Порядок должен быть целым числом от 0 до 2147483647."
        }
        // A blank slug passes; length is checked on the raw text while the pattern is checked on
        // the trimmed text.
        if (kind == RuleManagerKind.KNOWLEDGE &&
            (slug.length > 255 || slug.isNotBlank() && !slug.trim().matches(Regex("[A-Za-z0-9_-]+")))
        ) return "Код группы: до 255 латинских букв, цифр, дефисов и подчёркиваний."
        // Content kinds allow 1000 description characters, other kinds except groups allow 2000.
        if (kind != RuleManagerKind.GROUPS &&
            description.length > if (kind.hasContent) 1000 else 2000
        ) return "Описание: максимум ${if (kind.hasContent) 1000 else 2000} символов."
        if (kind == RuleManagerKind.SECTIONS && (rulesGroupId == null || rulesGroupId < 1)) {
            return "Выберите группу правил."
        }
        if (kind.hasContent && RuleEditorialStatus.entries.none { it.value == status }) {
            return "Выберите редакционный статус."
        }
        if (kind == RuleManagerKind.SECTIONS && accessMode !in listOf("public", "restricted")) {
            return "Выберите доступ к правилу."
        }
        if (kind == RuleManagerKind.SECTIONS && accessMode == "restricted" && knowledgeIds.isEmpty()) {
            return "Для закрытого правила выберите хотя бы одну группу знаний."
        }
        // Applies to every kind, even kinds whose payload sends neither id set.
        if ((knowledgeIds + playerIds).any { it < 1 }) {
            return "Выберите участников и допуски из списка."
        }
        if (publishedAt != null && TaskDates.parse(publishedAt) == null) {
            return "Выберите корректную дату публикации."
        }
        // Images are accepted only for kinds with content, up to RULE_IMAGE_LIMIT bytes.
        if (image != null && (!kind.hasContent || image.bytes.isEmpty() || image.bytes.size > RULE_IMAGE_LIMIT || image.mime !in listOf("image/jpeg", "image/png", "image/webp"))) {
            return "Изображение: JPG, PNG или WebP до 10 МБ."
        }
        return null
    }

    // With an original record, only fields that differ from it are included.
    fun payload(original: MasterRulesRecordDto? = null): JsonObject {
        // The baseline goes through the same mapping as the form, so a record with a null order
        // becomes "0" and an unchanged "0" sends no order.
        val initial = original?.rulesDraft(kind)
        return JsonObject().apply {
            // Content kinds send the name as "title"; the diff compares untrimmed text, so "A "
            // against "A" is still sent as "A".
            addText(initial, if (kind.hasContent) "title" else "name", name, initial?.name, true)
            if (kind.hasOrder && (initial == null || order != initial.order)) {
                // Relies on validation having passed; otherwise toIntOrNull would put a JSON null
                // here.
                addProperty("order", order.toIntOrNull())
            }
            if (kind != RuleManagerKind.GROUPS) {
                addText(initial, "description", description, initial?.description, false)
            }
            if (kind == RuleManagerKind.KNOWLEDGE) {
                if (initial == null || slug != initial.slug) addProperty("slug", slug.trim())
                if (initial == null || active != initial.active) addProperty("is_active", active)
                addIds(initial, "player_ids", playerIds, initial?.playerIds)
            }
            if (kind == RuleManagerKind.SECTIONS) {
                if (initial == null || rulesGroupId != initial.rulesGroupId) {
                    addProperty("rules_group_id", rulesGroupId)
                }
                if (initial == null || accessMode != initial.accessMode) {
                    addProperty("access_mode", accessMode)
                }
                addIds(initial, "knowledge_group_ids", knowledgeIds, initial?.knowledgeIds)
            }
            if (kind.hasContent) {
                addText(initial, "content", content, initial?.content, false)
                if (initial == null || status != initial.status) addProperty("status", status)
                if (initial == null || publishedAt != initial.publishedAt) {
                    // An explicit JSON null clears the date; a parseable value is rewritten with
                    // TaskDates.iso, and anything else is sent as typed.
                    if (publishedAt == null) {
                        add("published_at", JsonNull.INSTANCE)
                    } else {
                        val date = TaskDates.parse(publishedAt)
                        addProperty("published_at", date?.let { TaskDates.iso(it) } ?: publishedAt)
                    }
                }
                // Removal is requested only when no new image is chosen; the image bytes
                // themselves are not part of this object.
                if (removeImage && image == null) addProperty("image_remove", true)
            }
        }
    }

    /**
     * Skips unchanged values when there is a baseline; untrimmed fields send a blank value as JSON
     * null, so clearing a description sends null.
     */
    private fun JsonObject.addText(
        initial: MasterRulesDraft?,
        key: String,
        current: String,
        original: String?,
        trim: Boolean,
    ) {
        if (initial != null && current == original) return
        if (!trim && current.isBlank()) add(key, JsonNull.INSTANCE) else addProperty(key, if (trim) current.trim() else current)
    }

    /**
     * Set equality ignores order; ids are sorted for stable output, so {5, 2} becomes [2, 5], and
     * an empty set sends [].
     */
    private fun JsonObject.addIds(
        initial: MasterRulesDraft?,
        key: String,
        current: Set<Long>,
        original: Set<Long>?,
    ) {
        if (initial != null && current == original) return
        val array = JsonArray()
        current.sorted().forEach { array.add(it) }
        add(key, array)
    }
}

/**
 * 10 × 1024 × 1024 = 10485760 bytes.
 */
const val RULE_IMAGE_LIMIT = 10 * 1024 * 1024

/**
 * Null DTO fields fall back to the draft defaults; image and removeImage keep their defaults.
 */
fun MasterRulesRecordDto.rulesDraft(kind: RuleManagerKind): MasterRulesDraft =
    MasterRulesDraft(
        kind = kind,
        name = (if (kind.hasContent) title else name).orEmpty(),
        slug = slug.orEmpty(),
        description = description.orEmpty(),
        content = content.orEmpty(),
        order = order?.toString() ?: "0",
        status = status ?: "draft",
        rulesGroupId = rulesGroupId,
        accessMode = accessMode ?: "public",
        knowledgeIds = knowledgeGroupIds.orEmpty().toSet(),
        active = this.isActive ?: true,
        playerIds = playerIds.orEmpty().toSet(),
        publishedAt = publishedAt
    )

/**
 * Requires a positive id, an order for ordered kinds, and every field that kind's form reads;
 * otherwise it returns false.
 */
fun MasterRulesRecordDto.canEdit(kind: RuleManagerKind): Boolean {
    if (id <= 0) return false
    if (kind.hasOrder && order == null) return false
    return when (kind) {
        RuleManagerKind.GROUPS -> name != null
        RuleManagerKind.SECTIONS -> title != null && rulesGroupId != null &&
            accessMode in listOf("public", "restricted") &&
            knowledgeGroupIds != null &&
            RuleEditorialStatus.entries.any { it.value == status }
        RuleManagerKind.NEWS,
        RuleManagerKind.LORE,
        RuleManagerKind.ABOUT -> title != null && RuleEditorialStatus.entries.any { it.value == status }
        RuleManagerKind.KNOWLEDGE -> name != null && slug != null && isActive != null && playerIds != null
    }
}

/**
 * Falls back from title to name to the id, giving for example "#42".
 */
fun MasterRulesRecordDto.label(): String = title ?: name ?: "#$id"

/**
 * Only status "ready" with a parseable date counts as published; a date after now reads as
 * scheduled, and a date equal to now counts as published.
 */
fun MasterRulesRecordDto.publicationLabel(now: Date = Date()): String {
    val published = publishedAt?.let { TaskDates.parse(it) }
    if (status != "ready" || published == null) return "Не опубликовано"
    return if (published.after(now)) "Запланировано" else "Опубликовано"
}
