/*
 * Renders a switcher for the sections of a player's assigned role and maps each section to a
 * display title. AssignedRoleSectionSwitcher always shows a questionnaire chip, then adds chips
 * chosen by the AssignedRole subtype. Each chip passes its section to onSelected. The caller holds
 * the selected value and must pass the new one back in for the highlight to move. SectionChip
 * draws a single chip, and sectionTitle gives headings for the same sections.
 */
package ru.norvotix.messages.feature.myrole.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.theme.radiusMd
import ru.norvotix.messages.core.design.theme.spaceSm
import ru.norvotix.messages.feature.myrole.data.AssignedRole
import ru.norvotix.messages.feature.myrole.data.AssignedRoleSection

@Composable
fun AssignedRoleSectionSwitcher(
    assignedRole: AssignedRole,
    selected: AssignedRoleSection,
    onSelected: (AssignedRoleSection) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spaceSm),
        horizontalAlignment = Alignment.Start,
    ) {
        // The questionnaire chip is shown whatever the role is, so it is a valid selection for
        // both role types.
        SectionChip(
            label = "Анкета игрока",
            selected = selected == AssignedRoleSection.QUESTIONNAIRE,
            onClick = { onSelected(AssignedRoleSection.QUESTIONNAIRE) },
            modifier = Modifier.fillMaxWidth(),
        )

        // This when is a statement with no else, so a role matching neither branch shows only the
        // questionnaire chip.
        when (assignedRole) {
            is AssignedRole.Doctor -> {
                SectionChip(
                    label = "Роль: Врач",
                    selected = selected == AssignedRoleSection.DOCTOR,
                    onClick = { onSelected(AssignedRoleSection.DOCTOR) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            is AssignedRole.Patient -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spaceSm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each patient section is paired with its chip label. Every chip takes
                    // weight(1f), so the three split the row equally: a 300 dp row minus two
                    // spaceSm gaps gives three equal widths.
                    listOf(
                        AssignedRoleSection.PATIENT_H1 to "Пациент Н1",
                        AssignedRoleSection.PATIENT_H2 to "Пациент Н2",
                        AssignedRoleSection.PATIENT_H3 to "Пациент Н3",
                    ).forEach { (section, label) ->
                        SectionChip(
                            label = label,
                            selected = selected == section,
                            onClick = { onSelected(section) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SectionChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val cs = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(radiusMd)

    // Passing onClick makes the whole Surface clickable. Selection changes only the styling: a 12%
    // primary fill with a 45% primary border, or a transparent fill with an 8% white border when
    // unselected.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        color = if (selected) cs.primary.copy(alpha = 0.12f) else Color.Transparent,
        border = BorderStroke(
            width = 1.dp,
            color = if (selected) cs.primary.copy(alpha = 0.45f) else Color.White.copy(alpha = 0.08f),
        ),
    ) {
        // The text fills the chip's width and is centred, so labels stay centred inside the
        // weighted patient chips. Selected labels are bold and use the primary colour.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 11.dp),
            color = if (selected) cs.primary else cs.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium.copy(
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            ),
        )
    }
}

/**
 * The patient titles carry a "Роль: " prefix that the chip labels leave out. Because this when is
 * an expression over the enum, adding a section requires a new branch here.
 */
fun sectionTitle(section: AssignedRoleSection): String = when (section) {
    AssignedRoleSection.QUESTIONNAIRE -> "Анкета игрока"
    AssignedRoleSection.DOCTOR -> "Роль: Врач"
    AssignedRoleSection.PATIENT_H1 -> "Роль: Пациент Н1"
    AssignedRoleSection.PATIENT_H2 -> "Роль: Пациент Н2"
    AssignedRoleSection.PATIENT_H3 -> "Роль: Пациент Н3"
}
