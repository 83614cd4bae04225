package ru.norvotix.messages.core.design.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val ElevationNone: Dp = 0.dp
val ElevationCard: Dp = 6.dp
val ElevationPanel: Dp = 12.dp
val ElevationHero: Dp = 18.dp
/**
 * This is lower than ElevationCard (6dp) even though it is listed last, so the list is not in
 * ascending order.
 */
val ElevationTopBar: Dp = 4.dp
