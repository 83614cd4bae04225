/*
 * Declares the app's fixed palette as top-level Compose Color values, each written as 0xAARRGGBB
 * with alpha byte FF, so every color here is fully opaque and any translucency has to be applied
 * where the color is used.
 */
package ru.norvotix.messages.core.design.theme

import androidx.compose.ui.graphics.Color

/**
 * Global color palette, dark-first base.
 */

// --- Brand ------------------------------------------------------------------
val AccentPrimary = Color(0xFF00D4FF)
val AccentPrimaryDark = Color(0xFF00AACC)

// --- Background & surfaces --------------------------------------------------
val BackgroundPrimary = Color(0xFF0A161D)
val SurfacePrimary = Color(0xFF132833)
val SurfaceStroke = Color(0xFF1D3B49)

// --- Text -------------------------------------------------------------------
val TextPrimary = Color(0xFFF5F7FB)
val TextSecondary = Color(0xFF8FC0D4)

// --- Semantic -------------------------------------------------------------
val errorColor = Color(0xFFFF6B6B)
val warningColor = Color(0xFFFFD54F)
val successColor = Color(0xFF69F0AE)
/**
 * Pure black at full alpha, so on its own it hides everything beneath it; any see-through dimming
 * depends on the alpha the caller applies.
 */
val OverlayScrim = Color(0xFF000000)
