package ru.norvotix.messages.core.design.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing scale (4dp base unit).
 *
 *   xs   4 · sm   8 · md 12 · lg 16 · xl 24 · 2xl 32
 */
val SpaceXs: Dp = 4.dp
val SpaceSm: Dp = 8.dp
val SpaceMd: Dp = 12.dp
val SpaceLg: Dp = 16.dp
val SpaceXl: Dp = 24.dp
val Space2xl: Dp = 32.dp

/** Screen insets. */
val ScreenHorizontal: Dp = 16.dp
/**
 * This 14dp and the 10dp SectionGap below are off the 4dp grid, and no Space token matches them.
 */
val ScreenVertical: Dp = 14.dp

/** Gap between stacked sections. */
val SectionGap: Dp = 10.dp
