/*
 * Builds the data for confirming the deletion of a master material. Each DTO extension maps a
 * record and its kind to a MaterialDeleteTarget. The kind picks a fixed consequence text and an
 * optional summary of counts. MaterialDeletion holds that target along with a running flag and an
 * error message.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.data.dto.MasterRulesRecordDto

/**
 * By default no target is set, nothing is running and there is no error.
 */
data class MaterialDeletion(
    val target: MaterialDeleteTarget? = null,
    val running: Boolean = false,
    val error: String? = null,
)

/**
 * Only GROUPS is excluded, so any kind added to the enum later is treated as deletable.
 */
fun RuleManagerKind.supportsDeletion(): Boolean = this != RuleManagerKind.GROUPS

fun MasterRulesRecordDto.deletionTarget(kind: RuleManagerKind): MaterialDeleteTarget {
    val name = label()
    val consequence = when (kind) {
        RuleManagerKind.NEWS -> "Новость и её изображение будут удалены."
        RuleManagerKind.LORE -> "Запись лора и её изображение будут удалены."
        RuleManagerKind.ABOUT -> "Информация об игре и её изображение будут удалены."
        RuleManagerKind.SECTIONS -> "Правило и его изображение будут удалены. Связи с группами знаний снимутся; сами группы сохранятся."
        RuleManagerKind.KNOWLEDGE -> "Группа знаний будет удалена, её связи с игроками и правилами снимутся. Игроки и правила сохранятся. Правила с доступом по группам сохранят этот режим: если других групп не останется, игроки потеряют к ним доступ."
        RuleManagerKind.GROUPS -> "Группа правил будет удалена."
    }
    // Only KNOWLEDGE and SECTIONS produce a summary. Every other kind leaves relatedSummary null.
    val related = when (kind) {
        RuleManagerKind.KNOWLEDGE -> {
            // Prefers playersCount, then the size of playerIds, then the size of players, and
            // falls back to 0. For example, a null playersCount with three playerIds gives 3.
            val players = playersCount ?: playerIds?.size ?: players?.size ?: 0
            val rules = rulesSectionsCount ?: 0
            "Игроков: $players. Связанных правил: $rules."
        }
        RuleManagerKind.SECTIONS -> {
            // The id list size is used before the object list size, and the count is 0 when both
            // lists are null.
            val groups = knowledgeGroupIds?.size ?: knowledgeGroups?.size ?: 0
            "Связанных групп знаний: $groups."
        }
        else -> null
    }
    return MaterialDeleteTarget(
        id = id,
        title = name,
        consequences = consequence,
        relatedSummary = related,
    )
}

fun MasterReferenceDto.deletionTarget(kind: MasterReferenceKind): MaterialDeleteTarget {
    val title = displayName(kind)
    val consequence = when (kind) {
        MasterReferenceKind.STORIES -> "Сюжет будет удалён, его участники и связи снимутся. Персонажи, предметы, локации, теги и НПС сохранятся."
        MasterReferenceKind.DEMONS -> "Н-явление будет убрано из каталога."
        MasterReferenceKind.LOCATIONS -> "Локацию, используемую в ролях или сюжетах, нельзя удалить: сначала снимите эти привязки. При удалении размещённые здесь предметы сохранятся, их привязки к этой локации снимутся."
        MasterReferenceKind.ITEMS, MasterReferenceKind.NPCS -> "Используемую запись нельзя удалить. Сначала снимите привязки в связанных карточках, затем повторите удаление. Связанные материалы автоматически не удаляются."
    }
    // ITEMS, LOCATIONS and NPCS use usageCount, or else the summed sizes of all usages lists. The
    // summary is null when both are missing.
    val related = when (kind) {
        MasterReferenceKind.STORIES -> {
            val participants = participantsCount ?: participants?.size ?: 0
            // A null list counts as 0. For example, two locations, one item and no tags or NPCs
            // give 3.
            val relatedMaterials = (locations?.size ?: 0) + (items?.size ?: 0) + (tags?.size ?: 0) + (npcsList?.size ?: 0)
            "Участников: $participants. Связей с материалами: $relatedMaterials."
        }
        MasterReferenceKind.DEMONS -> null
        else -> (usageCount ?: usages?.values?.sumOf { it.size })?.let { "Связей, препятствующих удалению: $it." }
    }
    // Only reference targets attach connections. Record targets keep the empty default list.
    return MaterialDeleteTarget(
        id = id,
        title = title,
        consequences = consequence,
        relatedSummary = related,
        connections = connections(),
    )
}
