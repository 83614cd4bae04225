package ru.norvotix.messages.ui.component.content

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppListRow

/**
 * One entry of a content list (rules, lore, roles): a tappable card with an icon, the title and an
 * optional subtitle.
 */
@Composable
fun ContentListTile(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    subtitle: String? = null,
) {
    AppCard {
        AppListRow(title = title, icon = icon, subtitle = subtitle, onClick = onClick)
    }
}
