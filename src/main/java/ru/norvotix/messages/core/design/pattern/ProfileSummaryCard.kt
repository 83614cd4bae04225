/*
 * Renders a centred profile card for one user: a translucent rounded surface holding a tinted pill
 * badge with an account icon, the user's name, and a fixed caption beneath. Theme tokens supply
 * the radii, spacing and elevation, and the colours come from the current Material colour scheme
 * at reduced alpha. The card always fills its parent's width, because fillMaxWidth is appended
 * after whatever modifier the caller passes.
 */
package ru.norvotix.messages.core.design.pattern

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.sp
import ru.norvotix.messages.core.design.theme.elevationHero
import ru.norvotix.messages.core.design.theme.elevationNone
import ru.norvotix.messages.core.design.theme.radius2xl
import ru.norvotix.messages.core.design.theme.radiusPill
import ru.norvotix.messages.core.design.theme.space2xl
import ru.norvotix.messages.core.design.theme.spaceMd

@Composable
fun ProfileSummaryCard(userName: String, modifier: Modifier = Modifier) {
    // At alpha 0.78 the background shows through the card. Tonal elevation is off, so only the
    // hero shadow lifts it, and a 12% white hairline border outlines it.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(radius2xl),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.78f),
        tonalElevation = elevationNone,
        shadowElevation = elevationHero,
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)),
    ) {
        // Children are centred horizontally and spaced by the spaceMd token, inside equal space2xl
        // padding on every side.
        Column(
            modifier = Modifier.padding(horizontal = space2xl, vertical = space2xl),
            verticalArrangement = Arrangement.spacedBy(spaceMd),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon sets the badge size: 38dp plus 30dp of padding on each side gives a width
            // of 98dp, and 26dp above and below gives a height of 90dp.
            Surface(
                shape = RoundedCornerShape(radiusPill),
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.18f),
                border = BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)),
            ) {
                // A null content description marks the icon as decorative, so screen readers skip
                // it.
                Icon(
                    imageVector = Icons.Default.AccountCircle,
                    contentDescription = null,
                    modifier = Modifier.padding(horizontal = 30.dp, vertical = 26.dp).size(38.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            // An empty or whitespace-only name falls back to a fixed placeholder label, so the
            // card never shows an empty line.
            Text(
                text = userName.ifBlank { "Игрок" },
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.8.sp,
                    textAlign = TextAlign.Center,
                ),
            )
            Text(
                text = "Профиль пользователя",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }
    }
}
