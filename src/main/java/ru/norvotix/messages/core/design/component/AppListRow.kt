/*
 * Defines two shared list-row composables that read colors and typography from the current
 * MaterialTheme and share the same horizontal padding and icon-text spacing. AppListRow builds an
 * optional click target, an icon tile, a text column and a trailing slot that is chosen by
 * priority. AppInfoRow is a lighter static variant with a bare dimmed icon and no trailing
 * element.
 */
package ru.norvotix.messages.core.design.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.theme.radiusMd
import ru.norvotix.messages.core.design.theme.spaceMd

/**
 * Стандартная строка списка: иконка-плашка + основной текст [title], опциональный второстепенный [subtitle],
 * опциональный trailing-слот. При `onClick != null` строка кликабельна и получает стандартный chevron справа.
 *
 * [selected] — chevron показывается и у некликабельной строки; заданный [trailing] всегда заменяет chevron.
 */
@Composable
fun AppListRow(
    title: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    selected: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    val scheme = MaterialTheme.colorScheme
    // Without onClick this is the empty Modifier, so the row gets no ripple or click semantics.
    // Because it is chained before padding, the touch area also covers the 14dp inner padding.
    val touchModifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    Row(
        modifier = modifier.fillMaxWidth().then(touchModifier).padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 10dp padding around the 20dp icon makes a 40dp tile, filled with primary at 12%
        // alpha.
        Surface(
            shape = RoundedCornerShape(radiusMd),
            color = scheme.primary.copy(alpha = 0.12f),
        ) {
            // The contentDescription is null, so the icon is decorative and only the title text is
            // announced.
            Icon(icon, null, tint = scheme.primary, modifier = Modifier.padding(10.dp).size(20.dp))
        }
        Spacer(Modifier.width(spaceMd))
        // weight(1f) takes all leftover width, which pushes the trailing element to the right
        // edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge, color = scheme.onBackground)
            if (subtitle != null) {
                Text(subtitle, style = MaterialTheme.typography.labelSmall, color = scheme.onSurfaceVariant.copy(alpha = 0.3f))
            }
        }
        when {
            // Trailing content has first priority. Otherwise a chevron appears when the row is
            // selected or clickable. If selected=false, onClick=null and trailing=null, nothing is
            // drawn.
            trailing != null -> trailing()
            selected || onClick != null -> Icon(Icons.Default.ChevronRight, null, tint = scheme.onSurfaceVariant.copy(alpha = 0.3f))
        }
    }
}

/**
 * Неинтерактивная строка для статических пар лейбл/значение: иконка
 * слева, лейбл приглушённым и серым, значение основным цветом. Не кликабельна, без chevron.
 */
@Composable
fun AppInfoRow(
    label: String,
    value: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = spaceMd),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, tint = scheme.primary.copy(alpha = 0.6f), modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(spaceMd))
        // With no weight, the column only takes the width of its content.
        Column {
            Text(label, style = MaterialTheme.typography.labelSmall, color = scheme.onSurfaceVariant.copy(alpha = 0.6f))
            // ifBlank replaces an empty or whitespace-only value with a dash, so the value line
            // always has visible text.
            Text(value.ifBlank { "—" }, style = MaterialTheme.typography.bodyLarge, color = scheme.onBackground)
        }
    }
}
