/*
 * Draws a full-width row of three equal-width tappable tiles, one per message section, and
 * highlights the tile for the selected section. The caller owns the selection: a tap only reports
 * its section through onSelected, so the highlight moves once the caller passes the new value
 * back.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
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
import ru.norvotix.messages.feature.chat.data.MessageSection

/**
 * Holds no state of its own, so the row shows whatever section the caller passes in, even one set
 * without a tap.
 */
@Composable
internal fun MessageSectionSwitcher(
    selected: MessageSection,
    onSelected: (MessageSection) -> Unit,
    modifier: Modifier = Modifier,
    master: Boolean = false
) {
    val colors = MaterialTheme.colorScheme
    // List order sets the tile order from left to right; master changes the clinic and personal
    // labels, while groups keeps a single label.
    val sections =
        listOf(
            MessageSection.CLINIC to if (master) "Приёмная" else "Клиника",
            MessageSection.GROUPS to "Группы",
            MessageSection.PERSONAL to if (master) "Личные чаты" else "Личное"
        )

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spaceSm),
        verticalAlignment = Alignment.Top
    ) {
        // The sections are distinct, so isSelected is true for at most one tile.
        sections.forEach { (section, label) ->
            val isSelected = section == selected
            // Weight 1f gives each of the three tiles an equal share of the width left after the
            // two spaceSm gaps.
            Surface(
                onClick = { onSelected(section) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(radiusMd),
                color =
                    if (isSelected) {
                        // The selected tile gets a faint primary tint, and unselected tiles stay
                        // see-through so that only their border shows.
                        colors.primary.copy(alpha = 0.12f)
                    } else {
                        Color.Transparent
                    },
                border = BorderStroke(
                    width = 1.dp,
                    color =
                        if (isSelected) {
                            colors.primary.copy(alpha = 0.45f)
                        } else {
                            Color.White.copy(alpha = 0.08f)
                        }
                )
            ) {
                // The text fills the tile's width so that centring works, and selection switches
                // it to primary colour and bold.
                Text(
                    text = label,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 11.dp),
                    color = if (isSelected) colors.primary else colors.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                    )
                )
            }
        }
    }
}
