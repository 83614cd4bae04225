package ru.norvotix.messages.core.design.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing scale (4dp base unit).
 *
 *   xs   4 · sm   8 · md 12 · lg 16 · xl 24 · 2xl 32
 */
val spaceXs: Dp = 4.dp
val spaceSm: Dp = 8.dp
val spaceMd: Dp = 12.dp
val spaceLg: Dp = 16.dp
val spaceXl: Dp = 24.dp
val space2xl: Dp = 32.dp

/** Screen insets. */
val screenHorizontal: Dp = 16.dp
/**
 * This 14dp and the 10dp sectionGap below are off the 4dp grid, and no Space token matches them.
 */
val screenVertical: Dp = 14.dp

/** Gap between stacked sections. */
val sectionGap: Dp = 10.dp
