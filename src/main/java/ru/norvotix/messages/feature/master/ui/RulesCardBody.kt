/*
 * Lays out the text body of a rule card: a title from the record's label, then lines chosen by the
 * manager kind in the state. One record type serves news, lore, about, sections, groups and
 * knowledge entries, each kind reading different fields. Most missing optional fields are dropped
 * or replaced by a fixed placeholder line, and missing counts show as zero.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.data.dto.MasterRulesRecordDto
import ru.norvotix.messages.feature.master.MasterRulesState
import ru.norvotix.messages.feature.master.data.RuleEditorialStatus
import ru.norvotix.messages.feature.master.data.RuleManagerKind
import ru.norvotix.messages.feature.master.data.TaskDates
import ru.norvotix.messages.feature.master.data.label
import ru.norvotix.messages.feature.master.data.publicationLabel

@Composable
internal fun ColumnScope.RulesCardBody(dto: MasterRulesRecordDto, state: MasterRulesState) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
        Text(dto.label(), style = MaterialTheme.typography.titleMedium)

        // News, lore and about share one branch: the status label joined to the publication label
        // by a middle dot, then an optional description and publication date.
        when (state.kind) {
            RuleManagerKind.NEWS, RuleManagerKind.LORE, RuleManagerKind.ABOUT -> {
                Text(
                    RuleEditorialStatus.label(dto.status) +
                        " · " + dto.publicationLabel(),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
                // A null or blank description produces no line, and a long one is cut to two lines
                // with an ellipsis.
                if (!dto.description.isNullOrBlank()) {
                    Text(dto.description ?: "", maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                }
                if (dto.publishedAt != null) {
                    Text("Публикация: ${TaskDates.display(dto.publishedAt)}", style = MaterialTheme.typography.bodySmall)
                }
            }

            RuleManagerKind.SECTIONS -> {
                val status = RuleEditorialStatus.label(dto.status)
                // Only the exact string "restricted" gives the by-permission label; any other
                // value, including null, shows the open-to-all label.
                val access = if (dto.accessMode == "restricted") "По допускам" else "Для всех"
                Text("$status · $access", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                // The group line appears only when both the group and its name are non-null.
                dto.group?.name?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                // Unlike the editorial branch, a missing date here still shows a fixed no-date
                // line instead of being dropped.
                val published = dto.publishedAt?.let { "Публикация: ${TaskDates.display(it)}" } ?: "Без даты публикации"
                Text(published, style = MaterialTheme.typography.bodySmall)
            }

            RuleManagerKind.GROUPS -> {
                // A null sectionsCount renders as 0, so order 3 with no count reads "Порядок: 3 ·
                // Правил: 0".
                Text("Порядок: ${dto.order} · Правил: ${dto.sectionsCount ?: 0}", style = MaterialTheme.typography.bodySmall)
            }

            RuleManagerKind.KNOWLEDGE -> {
                // A null isActive is shown as inactive.
                val active = if (dto.isActive == true) "Активна" else "Неактивна"
                // Prefers the given count and otherwise counts player ids: playersCount null with
                // three ids gives 3, and both absent gives 0.
                val players = dto.playersCount ?: dto.playerIds.orEmpty().size
                Text(
                    "$active · Игроков: $players · Правил: ${dto.rulesSectionsCount ?: 0}",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
