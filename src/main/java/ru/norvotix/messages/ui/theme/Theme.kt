/*
 * Builds the Material 3 theme from one dark colour scheme and a custom-font typography, and
 * exposes MessagesTheme to wrap composable content with them. Both values are private top-level
 * vals created once, so every MessagesTheme call shares the same instances.
 */
package ru.norvotix.messages.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import ru.norvotix.messages.R

/**
 * Colour roles not listed here keep the defaults of darkColorScheme.
 */
private val MessagesDarkColorScheme = darkColorScheme(
    primary = AccentPrimary,
    onPrimary = BackgroundPrimary,
    secondary = AccentPrimaryDark,
    onSecondary = TextPrimary,
    background = BackgroundPrimary,
    onBackground = TextPrimary,
    surface = SurfacePrimary,
    onSurface = TextPrimary,
    onSurfaceVariant = TextSecondary,
    outline = SurfaceStroke,
    error = ErrorColor,
    onError = TextPrimary,
)

/**
 * Only the Normal weight of the bundled schist font resource is registered.
 */
private val SchistFontFamily = FontFamily(
    Font(R.font.schist, FontWeight.Normal),
)

/**
 * Only displayMedium and bodyLarge use the custom font; every other text style keeps the Material
 * default.
 */
private val MessagesTypography = Typography(
    displayMedium = TextStyle(
        fontFamily = SchistFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 48.sp,
        lineHeight = 52.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = SchistFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 24.sp,
        lineHeight = 32.sp,
    ),
)

/**
 * Content must sit inside this call to read these colours and fonts through MaterialTheme.
 */
@Composable
fun MessagesTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = MessagesDarkColorScheme,
        typography = MessagesTypography,
        content = content,
    )
}
