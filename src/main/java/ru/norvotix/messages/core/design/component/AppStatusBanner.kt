/*
 * Renders a full-width rounded status card with a bold title above a smaller message, tinted by
 * the chosen BannerKind. The kind selects one colour triple (background, border, title), and the
 * rest of the layout is the same for every kind.
 */
package ru.norvotix.messages.core.design.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.theme.errorColor
import ru.norvotix.messages.core.design.theme.radiusMd
import ru.norvotix.messages.core.design.theme.spaceMd
import ru.norvotix.messages.core.design.theme.spaceXs
import ru.norvotix.messages.core.design.theme.successColor
import ru.norvotix.messages.core.design.theme.warningColor

/**
 * When kind is omitted the banner is styled as Warning; title and message are shown as given, with
 * no check for empty text.
 */
@Composable
fun AppStatusBanner(
    title: String,
    message: String,
    kind: BannerKind = BannerKind.Warning,
    modifier: Modifier = Modifier
) {
    // Each kind maps to one base colour in the order background, border, title, destructured here.
    // For example, Error gives errorColor at 8% alpha for the fill, 18% for the 1dp border, and
    // full strength for the title.
    val (bgColor, strokeColor, titleColor) = when (kind) {
        BannerKind.Warning -> {
            Triple(
                warningColor.copy(alpha = 0.08f),
                warningColor.copy(alpha = 0.18f),
                warningColor
            )
        }
        BannerKind.Error -> {
            Triple(
                errorColor.copy(alpha = 0.08f),
                errorColor.copy(alpha = 0.18f),
                errorColor
            )
        }
        BannerKind.Success -> {
            Triple(
                successColor.copy(alpha = 0.08f),
                successColor.copy(alpha = 0.18f),
                successColor
            )
        }
        // Neutral uses plain white instead of a theme colour, and its border alpha is 0.12 rather
        // than 0.18.
        BannerKind.Neutral -> {
            Triple(
                Color.White.copy(alpha = 0.08f),
                Color.White.copy(alpha = 0.12f),
                Color.White
            )
        }
    }

    // The caller's modifier comes first in the chain, and fillMaxWidth is appended after it.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(radiusMd),
        color = bgColor,
        border = BorderStroke(1.dp, strokeColor)
    ) {
        // Horizontal padding is a fixed 14dp, while vertical padding follows the spaceMd theme
        // token.
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = spaceMd),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelLarge.copy(
                    fontWeight = FontWeight.SemiBold
                ),
                color = titleColor
            )
            Spacer(modifier = Modifier.height(spaceXs))
            // The message colour does not depend on kind; only the title takes the kind colour.
            Text(
                text = message,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f)
            )
        }
    }
}
