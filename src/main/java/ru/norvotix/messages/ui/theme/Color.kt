/*
 * Fixed colour constants for the app palette, which Theme.kt assigns to roles in the Material dark
 * colour scheme.
 */
package ru.norvotix.messages.ui.theme

import androidx.compose.ui.graphics.Color

val BackgroundPrimary = Color(0xFF0A161D)
val SurfacePrimary = Color(0xFF132833)
val SurfaceStroke = Color(0xFF1D3B49)
val AccentPrimary = Color(0xFF00D4FF)
val AccentPrimaryDark = Color(0xFF00AACC)
val TextPrimary = Color(0xFFF5F7FB)
val TextSecondary = Color(0xFF8FC0D4)
val ErrorColor = Color(0xFFFF6B6B)
