/*
 * Shows the app's menu as a vertical run of tappable cards, one per section, inside a scaffold
 * whose title bar calls onBack. Each card reports its section's route string to onNavigate and
 * does no navigation itself. The master-panel card is appended only when canAccessMasterPanel is
 * true. MenuTile draws each card from a MenuEntry's title, description, icon and route.
 */
package ru.norvotix.messages.feature.menu.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Hotel
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.core.design.theme.radiusMd
import ru.norvotix.messages.core.design.theme.spaceMd

/**
 * The default of false means any caller that omits canAccessMasterPanel never shows the
 * master-panel entry.
 */
@Composable
fun MenuScreen(
    onNavigate: (String) -> Unit,
    onBack: () -> Unit,
    canAccessMasterPanel: Boolean = false
) {
    AppScreenScaffold(
        topBar = { AppTopBar(TopBarMode.Title("Меню", onBack)) }
    ) {
        // The list is built inside the scaffold content, so it is rebuilt on every recomposition.
        // It is mutable only so the conditional entry can be added, and list order is the
        // on-screen order.
        val entries = mutableListOf(
            MenuEntry("Новости", "События и анонсы клиники", Icons.Default.Newspaper, "news"),
            MenuEntry(
                "Орг. информация",
                "Контакты, документация, база знаний",
                Icons.AutoMirrored.Filled.MenuBook,
                "about"
            ),
            MenuEntry(
                "О клинике",
                "История, миссия и философия",
                Icons.Default.Hotel,
                "lore"
            ),
            MenuEntry(
                "Правила",
                "Правила участия в ролевой игре",
                Icons.Default.Gavel,
                "rules"
            ),
            MenuEntry(
                "Сетка ролей",
                "Доступные роли и отделения",
                Icons.Default.Groups,
                "character-roles"
            )
        )
        // Because it is added after the fixed five, the master-panel entry is always last when
        // shown.
        if (canAccessMasterPanel) {
            entries.add(
                MenuEntry(
                    "Мастерка",
                    "Инструменты ведущего",
                    Icons.Default.AdminPanelSettings,
                    "master-panel"
                )
            )
        }

        // Each tile's click lambda captures its own entry, so tapping "Правила" calls
        // onNavigate("rules").
        entries.forEach { entry ->
            MenuTile(entry) { onNavigate(entry.route) }
        }
    }
}

@Composable
private fun MenuTile(entry: MenuEntry, onClick: () -> Unit) {
    val c = MaterialTheme.colorScheme
    AppCard(onClick = onClick) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon sits on a rounded square filled with the primary colour at 12% alpha and is
            // tinted with full primary.
            Surface(shape = RoundedCornerShape(radiusMd), color = c.primary.copy(alpha = 0.12f)) {
                // The null content description leaves the icon without its own description; the
                // title text beside it names the entry.
                Icon(entry.icon, null, modifier = Modifier.padding(10.dp).size(20.dp), tint = c.primary)
            }
            Spacer(Modifier.width(spaceMd))
            // weight(1f) gives the text column all width left over, which pushes the chevron to
            // the card's right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(entry.title, color = c.onBackground, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium))
                Text(entry.description, color = c.onSurfaceVariant.copy(alpha = 0.3f), style = MaterialTheme.typography.labelSmall)
            }
            Spacer(Modifier.width(spaceMd))
            // The chevron uses the same 30%-alpha onSurfaceVariant colour as the description line.
            Icon(Icons.Default.ChevronRight, null, tint = c.onSurfaceVariant.copy(alpha = 0.3f))
        }
    }
}
