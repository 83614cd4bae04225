package ru.norvotix.messages.core.design.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.R
import ru.norvotix.messages.core.design.theme.elevationTopBar
import ru.norvotix.messages.core.design.theme.spaceSm

/**
 * The bar at the top of a screen: the app name (Brand), or a title with an optional back arrow
 * (Title), or a title with a back arrow and an optional subtitle (Detail); actions sit at the end.
 */
@Composable
fun AppTopBar(
    mode: TopBarMode,
    actions: @Composable RowScope.() -> Unit = {},
) {
    val (title, onBack, subtitle) = when (mode) {
        TopBarMode.Brand -> Triple(stringResource(R.string.app_name), null, null)
        is TopBarMode.Title -> Triple(mode.title, mode.onBack, null)
        is TopBarMode.Detail -> Triple(mode.title, mode.onBack, mode.subtitle)
    }
    Surface(color = MaterialTheme.colorScheme.background, shadowElevation = elevationTopBar) {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = spaceSm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (onBack != null) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                }
            } else {
                Spacer(Modifier.width(spaceSm))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onBackground,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            actions()
        }
    }
}
