package ru.norvotix.messages.core.design.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Corner-radius scale.
 */
val radiusSm: Dp = 8.dp
val radiusMd: Dp = 12.dp
val radiusLg: Dp = 16.dp
val radiusXl: Dp = 20.dp
val radius2xl: Dp = 28.dp
val radiusTile: Dp = 18.dp

/** Semantic aliases for named scale entries — same pixels, intent-shaped name. */
val radiusCard: Dp = radiusLg
val radiusPanel: Dp = radiusXl
val radiusButton: Dp = radiusLg
/**
 * This is oversized on purpose: rounded shapes clamp the radius to half the shorter side, which
 * gives full pill ends.
 */
val radiusPill: Dp = 999.dp
