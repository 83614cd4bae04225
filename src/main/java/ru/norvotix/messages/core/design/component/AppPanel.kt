/*
 * Provides panel containers. AppPanel draws a rounded Surface with a 1.dp white border at
 * borderAlpha and lays out its content in a padded Column. AppListCard is the same panel stretched
 * to full width, with every other setting left at its default.
 */
package ru.norvotix.messages.core.design.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.core.design.theme.elevationCard
import ru.norvotix.messages.core.design.theme.elevationNone
import ru.norvotix.messages.core.design.theme.radiusPanel

/**
 * Скруглённый [Surface] с тонированной заливкой и тонкой полупрозрачной границей поверх [content];
 * настраиваемые [contentPadding], [color], [borderAlpha].
 */
@Composable
fun AppPanel(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f),
    borderAlpha: Float = 0.08f,
    elevated: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(4.dp),
    content: @Composable () -> Unit
) {
    // Tonal elevation stays at none, so the given color is shown unchanged, and only the shadow
    // depends on elevated.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(radiusPanel),
        color = color,
        tonalElevation = elevationNone,
        shadowElevation = if (elevated) elevationCard else elevationNone,
        border = BorderStroke(1.dp, Color.White.copy(alpha = borderAlpha))
    ) {
        // The padding sits inside the Surface, so content is inset from the border; with the
        // default 4.dp on each side, content loses 8.dp of width.
        Column(
            modifier = Modifier.padding(contentPadding),
            content = { content() }
        )
    }
}

/**
 * fillMaxWidth-обёртка [AppPanel] с параметрами по умолчанию.
 */
@Composable
fun AppListCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Only modifier and content are passed through, so this card always uses the half-transparent
    // surface color, a border alpha of 0.08, a shadow and 4.dp padding.
    AppPanel(
        modifier = modifier.fillMaxWidth(),
        content = content
    )
}
