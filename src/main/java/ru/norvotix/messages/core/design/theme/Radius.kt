package ru.norvotix.messages.core.design.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Corner-radius scale.
 */
val RadiusSm: Dp = 8.dp
val RadiusMd: Dp = 12.dp
val RadiusLg: Dp = 16.dp
val RadiusXl: Dp = 20.dp
val Radius2xl: Dp = 28.dp
val RadiusTile: Dp = 18.dp

/** Semantic aliases for named scale entries — same pixels, intent-shaped name. */
val RadiusCard: Dp = RadiusLg
val RadiusPanel: Dp = RadiusXl
val RadiusButton: Dp = RadiusLg
/**
 * This is oversized on purpose: rounded shapes clamp the radius to half the shorter side, which
 * gives full pill ends.
 */
val RadiusPill: Dp = 999.dp
