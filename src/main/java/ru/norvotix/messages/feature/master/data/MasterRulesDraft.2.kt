package ru.norvotix.messages.feature.master.data

import java.util.Date

import ru.norvotix.messages.data.dto.MasterRulesRecordDto

/**
 * 10 MiB, or 10,485,760 bytes.
 */
const val RULE_IMAGE_LIMIT = 10 * 1024 * 1024

/**
 * Content kinds use title as the caption and the others use name. A missing order defaults to "0"
 * and a missing status to "draft".
 */
fun MasterRulesRecordDto.rulesDraft(kind: RuleManagerKind): MasterRulesDraft =
    MasterRulesDraft(
        kind = kind,
        title = (if (kind.hasContent) title else name).orEmpty(),
        slug = slug.orEmpty(),
        description = description.orEmpty(),
        content = content.orEmpty(),
        order = order?.toString() ?: "0",
        status = status ?: "draft",
        groupId = rulesGroupId,
        accessMode = accessMode ?: "public",
        groupIds = knowledgeGroupIds.orEmpty().toSet(),
        isActive = this.isActive ?: true,
        playerIds = playerIds.orEmpty().toSet(),
        publishedAt = publishedAt
    )

/**
 * A record is editable only with a positive id and every field that the kind's form requires.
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
 * For example, "#42" when both are null.
 */
fun MasterRulesRecordDto.label(): String = title ?: name ?: "#$id"

fun MasterRulesRecordDto.publicationLabel(now: Date = Date()): String {
    val published = publishedAt?.let { TaskDates.parse(it) }
    // Only a "ready" record with a parseable date counts, and a future date means scheduled.
    if (status != "ready" || published == null) return "Не опубликовано"
    return if (published.after(now)) "Запланировано" else "Опубликовано"
}
