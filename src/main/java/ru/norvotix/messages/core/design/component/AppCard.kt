/*
 * Draws a full-width card: a rounded Surface with a thin border, a semi-transparent background and
 * an optional shadow, holding the caller's content in a padded Column. When onClick is given, the
 * card becomes clickable and shrinks slightly while pressed. A single remembered interaction
 * source feeds both the press-state reader and the clickable Surface, so the scale animation
 * follows the same presses that Surface handles. Both branches share the modifier, shape, colors,
 * border and padding and differ only in click wiring.
 */
package ru.norvotix.messages.core.design.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.core.design.theme.elevationCard
import ru.norvotix.messages.core.design.theme.elevationNone
import ru.norvotix.messages.core.design.theme.radiusTile

/***
 * Базовый shared card с полупрозрачной поверхностью и тонкой рамкой.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    highlighted: Boolean = false,
    color: Color = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f),
    borderColor: Color = if (highlighted) {
        // Default arguments are evaluated in order, so highlighted is already known here; if a
        // caller passes borderColor explicitly, highlighted no longer affects the border.
        MaterialTheme.colorScheme.primary.copy(alpha = 0.28f)
    } else {
        Color.White.copy(alpha = 0.08f)
    },
    elevated: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    val cardShape = RoundedCornerShape(radiusTile)
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Only clickable cards scale down; for example, 0.985 turns a 400dp-wide card into about 394dp
    // drawn width.
    val targetScale = if (onClick != null && isPressed) 0.985f else 1f
    val scale by animateFloatAsState(
        targetValue = targetScale,
        label = "app-card-press",
    )
    // graphicsLayer scales only the drawing, not the measured size, so neighbouring items do not
    // shift while the card is pressed.
    val cardModifier = modifier
        .fillMaxWidth()
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
    val border = BorderStroke(1.dp, borderColor)
    // Tonal elevation is always none, so the background color is never tinted; only the shadow
    // depends on elevated.
    val surfaceElevation = if (elevated) elevationCard else elevationNone

    // The Surface overload that takes onClick adds click handling and the press ripple; the other
    // overload has neither.
    if (onClick != null) {
        Surface(
            onClick = onClick,
            modifier = cardModifier,
            shape = cardShape,
            color = color,
            tonalElevation = elevationNone,
            shadowElevation = surfaceElevation,
            border = border,
            interactionSource = interactionSource,
        ) {
            // Padding is applied inside the Surface, so the content is inset within the border and
            // background.
            Column(
                modifier = Modifier.padding(contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                content()
            }
        }
    } else {
        Surface(
            modifier = cardModifier,
            shape = cardShape,
            color = color,
            tonalElevation = elevationNone,
            shadowElevation = surfaceElevation,
            border = border,
        ) {
            Column(
                modifier = Modifier.padding(contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                content()
            }
        }
    }
}
