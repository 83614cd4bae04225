package ru.norvotix.messages.core.design.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val elevationNone: Dp = 0.dp
val elevationCard: Dp = 6.dp
val elevationPanel: Dp = 12.dp
val elevationHero: Dp = 18.dp
/**
 * This is lower than elevationCard (6dp) even though it is listed last, so the list is not in
 * ascending order.
 */
val elevationTopBar: Dp = 4.dp
